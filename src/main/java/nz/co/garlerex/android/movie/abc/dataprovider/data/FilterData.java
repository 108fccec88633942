/*
 * Gathers the user's filter choices from UserFilterSettings, with UiFlowSettings supplying a
 * default film sort order and SiteGroupData tracking the selected site group. Most methods pass
 * straight through to UserFilterSettings. getCurrent copies the saved values into a new
 * FilterState, and getSelectedCinemaIds picks one of two saved cinema lists according to the
 * distance flag. Changing the site group writes to both UserFilterSettings and SiteGroupData, so
 * both hold the same id.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.data;

import com.google.inject.Inject;

import java.util.List;

import nz.co.garlerex.android.movie.abc.dataprovider.settings.UiFlowSettings;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UserFilterSettings;
import nz.co.garlerex.android.movie.abc.models.FilterState;
import nz.co.garlerex.android.movie.abc.models.SiteGroup;

public class FilterData {
    private UserFilterSettings mUserFilterSettings;
    private UiFlowSettings mUiFlowSettings;
    private SiteGroupData mSiteGroupData;

    @Inject
    public FilterData(UserFilterSettings userFilterSettings,
                      UiFlowSettings uiFlowSettings,
                      SiteGroupData siteGroupData) {
        mUserFilterSettings = userFilterSettings;
        mUiFlowSettings = uiFlowSettings;
        mSiteGroupData = siteGroupData;
    }

    /**
     * Clears only the preferred attributes; the radius, site group and cinema choices stay as they
     * are.
     */
    public void clearSelectedAttributes() {
        mUserFilterSettings.clearPreferredAttributes();
    }

    /**
     * Builds a new FilterState on each call from the values saved at that moment. The distance
     * flag comes from shouldFilterByDistance.
     */
    public FilterState getCurrent() {
        FilterState filterState = new FilterState();

        filterState.setAreaRadius(mUserFilterSettings.getAreaRadius());
        filterState.setSiteGroupId(mUserFilterSettings.getSiteGroupId());
        filterState.setAttributes(mUserFilterSettings.getPreferredAttributes());
        filterState.setPreferredCinemas(mUserFilterSettings.getPreferredCinemaIds());
        filterState.setFilterByDistance(shouldFilterByDistance());

        if (mUserFilterSettings.hasSavedFilmSortOrderSetting()) {
            filterState.setFilmSortOrder(mUserFilterSettings.getFilmSortOrder());
        } else {
            // No sort order saved: fall back to the home page's sort order.
            filterState.setFilmSortOrder(mUiFlowSettings.getHomePageFilmSortOrder());
        }

        return filterState;
    }

    public List<String> getLastCinemasInRangeIds() {
        return mUserFilterSettings.getLastCinemasInRangeIds();
    }

    public List<String> getPreferredCinemaIds() {
        return mUserFilterSettings.getPreferredCinemaIds();
    }

    public int getSavedAreaRadius() {
        return mUserFilterSettings.getAreaRadius();
    }

    public String getSavedSiteGroupId() {
        return mUserFilterSettings.getSiteGroupId();
    }

    public List<String> getSelectedAttributes() {
        return mUserFilterSettings.getPreferredAttributes();
    }

    /**
     * With distance filtering on, returns the cinemas last found within range; otherwise returns
     * the cinemas the user chose as preferred.
     */
    public List<String> getSelectedCinemaIds() {
        if (shouldFilterByDistance()){
            return getLastCinemasInRangeIds();
        } else {
            return getPreferredCinemaIds();
        }
    }

    public SiteGroup getSelectedSiteGroup() {
        return mSiteGroupData.getSelectedSiteGroup();
    }

    public SiteGroupData getSiteGroupData() {
        return mSiteGroupData;
    }

    /**
     * This flag decides which list getSelectedCinemaIds returns and the filterByDistance value
     * that getCurrent sets.
     */
    public void setFilterByDistance(boolean shouldFilterByDistance) {
        mUserFilterSettings.setFilterByDistance(shouldFilterByDistance);
    }

    public void setLastCinemasInRangeIds(List<String> lastCinemasInRangeIds) {
        mUserFilterSettings.setLastCinemasInRangeIds(lastCinemasInRangeIds);
    }

    public void setPreferredCinemaIds(List<String> cinemaIds) {
        mUserFilterSettings.setPreferredCinemaIds(cinemaIds);
    }

    public void setSavedAreaRadius(int areaRadius) {
        mUserFilterSettings.setAreaRadius(areaRadius);
    }

    /**
     * Writes the id to both stores, so SiteGroupData, which getSelectedSiteGroup reads, matches
     * the saved setting.
     */
    public void setSavedSiteGroupId(String siteGroupId) {
        mUserFilterSettings.setSiteGroupId(siteGroupId);
        mSiteGroupData.setSelectedSiteGroupId(siteGroupId);
    }

    public void setSelectedAttributes(List<String> attributes) {
        mUserFilterSettings.setPreferredAttributes(attributes);
    }

    public boolean shouldFilterByDistance() {
        return mUserFilterSettings.shouldFilterByDistance();
    }
}
