/*
 * Drives the cinema filter screen by keeping shared filter state in FilterData and pushing
 * regions, cinemas, the current selection and the location-radius controls into a
 * CinemaFilterView. setView must supply a view before onViewReady, which seeds the view step by
 * step. The on... callbacks then write to FilterData first and refresh only the affected parts of
 * the view. Two exclusive modes exist, switched by the filter-by-distance flag: choosing a region
 * and cinemas within it, or choosing cinemas near the device within a radius. The all-regions
 * choice is a site group with an empty ID, held in a static field that setView rebuilds with the
 * view's display name.
 */
package nz.co.garlerex.android.movie.abc.feature.filter.cinemas;

import android.location.Location;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nz.co.garlerex.android.movie.abc.LocationService;
import nz.co.garlerex.android.movie.abc.comparators.CinemaDistanceComparator;
import nz.co.garlerex.android.movie.abc.comparators.CinemaNameComparator;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CinemaData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SiteGroupData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LocationSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UiFlowSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserFilterSettings;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.SiteGroup;
import nz.co.garlerex.android.movie.abc.predicates.CinemaLocationPredicate;

import com.google.common.collect.Collections2;
import unnamed.StringUtils;

/**
 * {@link CinemaFilterPresenter} implementation that is responsible for coordinating the UI and state of the filter UI
 * on the cinema filter tab.
 */
public class CinemaFilterPresenterImpl implements CinemaFilterPresenter {
    /**
     * Shared by all instances because it is static. Its name is replaced whenever setView receives
     * a non-null view, and its empty ID is what getSelectedSiteGroup and the region handlers
     * compare against to detect the all-regions choice.
     */
    private static SiteGroup ALL_REGIONS_GROUP = new SiteGroup("", "");

    /**
     * Assigned only through setView, not the constructor. Most methods dereference it without a
     * null check, so it must be set before any callback arrives.
     */
    private CinemaFilterView mView;
    private FilterData mFilterData;
    private SiteGroupData mSiteGroupData;
    private CinemaData mCinemaData;
    private LocationSettings mLocationSettings;
    private UiFlowSettings mUiFlowSettings;
    private UserFilterSettings mUserFilterSettings;
    private LocationService mLocationService;

    @Inject
    public CinemaFilterPresenterImpl(FilterData filterData, SiteGroupData siteGroupData, CinemaData cinemaData,
                                     LocationSettings locationSettings, UiFlowSettings uiFlowSettings,
                                     UserFilterSettings userFilterSettings, LocationService locationService) {
        mFilterData = filterData;
        mSiteGroupData = siteGroupData;
        mCinemaData = cinemaData;
        mLocationSettings = locationSettings;
        mUiFlowSettings = uiFlowSettings;
        mUserFilterSettings = userFilterSettings;
        mLocationService = locationService;
    }

    /**
     * Reads the saved site group ID and writes it straight back, so whatever FilterData's setter
     * does with the value takes effect. If the stored ID then reads back empty, it is replaced
     * with the empty string, which stands for all regions.
     */
    private void ensureSelectedSiteGroupIsValid() {
        String savedSiteGroupId = mFilterData.getSavedSiteGroupId();
        mFilterData.setSavedSiteGroupId(savedSiteGroupId);

        // If the saved site group ID is empty after setting it again, then default instead to all regions
        // Check is after the attempt to set the saved site group ID on purpose
        if (StringUtils.isEmpty(mFilterData.getSavedSiteGroupId()))
        {
            mFilterData.setSavedSiteGroupId("");
        }
    }

    /**
     * Returns ALL_REGIONS_GROUP when the saved ID is the empty string. Otherwise it defers to
     * FilterData's selected site group, which may be null, as updateCinemasSelectorEnabledStatus
     * checks.
     */
    private SiteGroup getSelectedSiteGroup() {
        ensureSelectedSiteGroupIsValid();
        return "".equals(mFilterData.getSavedSiteGroupId()) ? ALL_REGIONS_GROUP : mFilterData.getSelectedSiteGroup();
    }

    private void initCinemaSelectionOnView() {
        List<String> preferredCinemaIds = mFilterData.getPreferredCinemaIds();
        // A null or empty list of preferred IDs clears the selection on the view by passing null.
        if (preferredCinemaIds == null || preferredCinemaIds.isEmpty()) {
            mView.setCurrentSelectedCinemas(null);
        } else {
            List<Cinema> preferredCinemas = new ArrayList<>();
            try {
                for (String cinemaId : preferredCinemaIds) {
                    Cinema cinema = mCinemaData.getCinemaForId(cinemaId);
                    // IDs with no matching cinema are skipped, so the view may receive fewer
                    // cinemas than there are saved IDs.
                    if (cinema != null) {
                        preferredCinemas.add(cinema);
                    }
                }
                mView.setCurrentSelectedCinemas(preferredCinemas);
            } catch (NoDataAvailableException e) {
                mView.setCurrentSelectedCinemas(null);
            }
        }
    }

    private void initCinemasNearMeVisibility() {
        // When near-me filtering is off in settings, the toggle is disabled and the radius slider
        // is not initialised.
        if (isCinemasNearMeEnabled()) {
            mView.setCinemasNearMeEnabled(true);
            mView.setCinemasNearMeSelected(mFilterData.getCurrent().shouldFilterByDistance());
            // The slider range comes from settings and its position from the saved radius, while
            // the miles flag chooses the unit shown.
            mView.initRadiusSlider(mLocationSettings.getRadiusSliderMax(),
                    mFilterData.getSavedAreaRadius(), mLocationSettings.getUseMiles());
        } else {
            mView.setCinemasNearMeEnabled(false);
        }
    }

    private void initLocationServicesDisabledMessage() {
        mView.showLocationServicesDisabledMessage(!mLocationService.isAvailable());
    }

    private void initMaxCinemasSelectableOnView() {
        mView.setMaxCinemasSelectable(mUiFlowSettings.getMaxNumberOfCinemasToLoad());
    }

    private void initRegionSelectionOnView() {
        SiteGroup selectedSiteGroup = getSelectedSiteGroup();
        mView.setCurrentSelectedRegion(selectedSiteGroup);
        updateCurrentRegionDescriptionOnView(selectedSiteGroup);
    }

    private void initRegionsAvailableOnView() {
        try {
            List<SiteGroup> regions = new ArrayList<>();
            // The all-regions entry is placed first, ahead of the sorted groups.
            regions.add(ALL_REGIONS_GROUP);
            // Copied into a new list so that sorting does not reorder the list held by
            // SiteGroupData.
            List<SiteGroup> siteGroups = new ArrayList<>(mSiteGroupData.getData());

            Collections.sort(siteGroups, new Comparator<SiteGroup>() {
                @Override
                public int compare(SiteGroup o1, SiteGroup o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });
            regions.addAll(siteGroups);

            mView.setRegions(regions);
        } catch (NoDataAvailableException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return Returns whether or not the cinemas near me support (and the associated UI for it) should be exposed.
     */
    private boolean isCinemasNearMeEnabled() {
        return mLocationSettings.getGpsEnabled() && mLocationSettings.getRadiusSliderEnabled();
    }

    /**
     * Updates the cinemas available view with all cinemas from the specified site group.
     *
     * @param siteGroup The {@link nz.co.garlerex.android.movie.abc.models.SiteGroup} to update the view with the list of
     *                  available cinemas for.
     */
    private void updateCinemasAvailableForSiteGroup(SiteGroup siteGroup) {
        if (siteGroup == null) {
            mView.setCinemasAvailableForRegion(null);
        } else {
            try {
                List<Cinema> cinemas;

                // An empty ID, as on the all-regions group, selects every cinema in CinemaData.
                // The ID is used here as a regular expression matched against the empty string.
                if ("".matches(siteGroup.getId())) {
                    // Handle special case of no site group selected here - we need to return ALL cinemas instead
                    cinemas = new ArrayList<>(mCinemaData.getData());
                } else {
                    cinemas = new ArrayList<>();
                    // Cinema IDs come from FilterData's selected site group, and IDs not found in
                    // CinemaData are dropped.
                    List<String> cinemaIds = mFilterData.getSelectedSiteGroup().getCinemaIds().asList();
                    for (String id : cinemaIds) {
                        Cinema cinema = mCinemaData.getCinemaForId(id);
                        if (cinema != null) {
                            cinemas.add(cinema);
                        }
                    }
                }

                // Both branches end up sorted by cinema name.
                Collections.sort(cinemas, new CinemaNameComparator());

                mView.setCinemasAvailableForRegion(cinemas);
            } catch (NoDataAvailableException e) {
                // Missing data clears the available list on the view.
                mView.setCinemasAvailableForRegion(null);
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the cinemas in range view with all cinemas that are within range of the device's last known location
     * using the current radius.
     */
    private void updateCinemasInRangeInView() {
        // Without location services, the in-range list and the error message are left as they
        // were.
        if (!mLocationService.isAvailable()) {
            return;
        }

        try
        {
            // Get the cinemas within the saved radius (in metres) of the last known location
            List<Cinema> cinemaList = mCinemaData.getData();
            // The saved radius is converted to kilometres and then to metres for the predicate.
            // For example, a radius that distanceToKm turns into 5 becomes 5000 metres.
            List<Cinema> cinemasForDistance  = new ArrayList<>
                    (Collections2.filter(cinemaList, new CinemaLocationPredicate(
                            mLocationService.getLastKnownLocation(),
                            mLocationSettings.distanceToKm(mFilterData.getSavedAreaRadius()) * 1000)));

            Location lastKnownLocation = mLocationService.getLastKnownLocation();
            // The distance sort is skipped when no location is known or nothing is in range, which
            // leaves the filtered order.
            if (lastKnownLocation != null && cinemasForDistance.size() > 0)
            {
                Collections.sort(cinemasForDistance, new CinemaDistanceComparator(lastKnownLocation));
            }

            // Save cinemas in range
            updateLastCinemasInRangeIds(cinemasForDistance);

            mView.setCinemasInRange(cinemasForDistance);
            // An empty result shows the no-cinemas message, and a non-empty one hides it.
            mView.showNoCinemasFoundErrorMessage(cinemasForDistance.size() == 0);
        }
        catch (NoDataAvailableException ex)
        {
            // Missing cinema data shows the error message and passes null as the list.
            mView.setCinemasInRange(null);
            mView.showNoCinemasFoundErrorMessage(true);
        }
    }

    private void updateCinemasSelectorEnabledStatus() {
        // Enabled whenever a group is resolved, including the all-regions group. Only a null
        // selected group from FilterData disables the selector.
        mView.setCinemasSelectorEnabled(getSelectedSiteGroup() != null);
    }

    private void updateCurrentRegionDescriptionOnView(SiteGroup selectedSiteGroup) {
        // The select-your-region prompt appears for a null group, or for all regions until the
        // user has opened the region filter once. After that, the group's own name is shown.
        if (selectedSiteGroup == null ||
                ("".equals(selectedSiteGroup.getId()) &&
                !mUserFilterSettings.hasOpenedCinemaFilterAtLeastOnce())) {
            mView.setCurrentSelectedRegionDescription(mView.getSelectYourRegionText());
        } else {
            mView.setCurrentSelectedRegionDescription(selectedSiteGroup.getName());
        }
    }

    /**
     * Stores the IDs of the given cinemas in FilterData in list order, skipping cinemas whose ID
     * is empty.
     */
    private void updateLastCinemasInRangeIds(List<Cinema> list)
    {
        List<String> cinemas = new ArrayList<>();

        for (Cinema c: list)
        {
            if (!StringUtils.isEmpty(c.getId()))
                cinemas.add(c.getId());
        }

        mFilterData.setLastCinemasInRangeIds(cinemas);
    }

    private void updateSubListVisibilityWithAnimation(boolean animated) {
        // Returns quietly when no view is attached.
        if (mView == null)
        {
            return;
        }

        // Distance mode and region mode are exclusive, so one sub-list is shown and the other
        // hidden. Entering distance mode also recomputes the in-range list.
        boolean showCinemasNearMeSlider = mFilterData.shouldFilterByDistance();
        mView.setRegionAndCinemasSelectorVisible(!showCinemasNearMeSlider, animated);
        mView.setRadiusSliderVisible(showCinemasNearMeSlider, animated);
        if (showCinemasNearMeSlider) {
            updateCinemasInRangeInView();
        }
    }

    @Override
    public void onCinemasNearMeSelected(boolean selected) {
        // The flag is saved before the visibility update because that update reads it back from
        // FilterData.
        mFilterData.setFilterByDistance(selected);
        updateSubListVisibilityWithAnimation(true);
    }

    @Override
    public void onCinemasSelected(List<Cinema> cinemas) {
        List<String> cinemaIds = new ArrayList<>();
        // IDs are saved in the order the cinemas were given, and the view receives that same list.
        for (Cinema cinema : cinemas) {
            cinemaIds.add(cinema.getId());
        }
        mFilterData.setPreferredCinemaIds(cinemaIds);
        mView.setCurrentSelectedCinemas(cinemas);
    }

    @Override
    public void onRadiusSliderAdjusted(int radius) {
        // Saved first because updateCinemasInRangeInView reads the radius from FilterData.
        mFilterData.setSavedAreaRadius(radius);
        updateCinemasInRangeInView();
    }

    @Override
    public void onRegionFilterOpened() {
        // Takes effect once only, because later openings find the flag already set and do nothing.
        if (!mUserFilterSettings.hasOpenedCinemaFilterAtLeastOnce()) {
            mUserFilterSettings.setHasOpenedCinemaFilterAtLeastOnce();
            // Also update the view after that - this may change the display description of the "All regions" group
            // from the "Select your region" text to the group's name
            updateCurrentRegionDescriptionOnView(getSelectedSiteGroup());
        }
    }

    @Override
    public void onRegionSelected(SiteGroup region) {
        String savedSiteGroupId = mFilterData.getSavedSiteGroupId();
        // Reselecting the region that is already saved does nothing. A change, or a null on either
        // side, saves the new ID and clears the preferred cinemas, so cinemas chosen in the
        // previous region are not kept.
        if (savedSiteGroupId == null || region == null || !savedSiteGroupId.equals(region.getId())) {
            mFilterData.setSavedSiteGroupId(region != null ? region.getId() : null);
            mFilterData.setPreferredCinemaIds(new ArrayList<String>());

            mView.setCurrentSelectedRegion(region);
            updateCurrentRegionDescriptionOnView(region);
            updateCinemasSelectorEnabledStatus();
            updateCinemasAvailableForSiteGroup(region);
        }
    }

    @Override
    public void onViewReady() {
        // Requires setView with a non-null view first. Near-me controls are initialised before the
        // sub-list visibility is applied. The region list is set on the view before the current
        // region, and the cinema selection is seeded after the available cinemas.
        initCinemasNearMeVisibility();
        updateSubListVisibilityWithAnimation(false);

        initMaxCinemasSelectableOnView();
        initRegionsAvailableOnView();
        initRegionSelectionOnView();
        updateCinemasSelectorEnabledStatus();
        updateCinemasAvailableForSiteGroup(getSelectedSiteGroup());
        initCinemaSelectionOnView();
        initLocationServicesDisabledMessage();
    }

    @Override
    public void setView(CinemaFilterView view) {
        mView = view;

        // Passing null detaches the view and leaves ALL_REGIONS_GROUP as it was. A non-null view
        // replaces the shared group with one named by that view.
        if (mView != null) {
            // The view provides the display name of the all regions group
            ALL_REGIONS_GROUP = new SiteGroup("", mView.getAllRegionsSiteGroupName());
        }
    }
}
