/*
 * Two getters hand the presenter display text: the all-regions group name and the region prompt.
 * Every other method returns nothing, so state flows from the presenter to the page as lists of
 * regions and cinemas, slider settings, enabled and visibility flags, and error messages.
 */
package nz.co.garlerex.android.movie.abc.feature.filter.cinemas;

import java.util.List;

import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.SiteGroup;

/**
 * Operations the cinema filter presenter calls on the region and cinema filter page.
 */
public interface CinemaFilterView {

    String getAllRegionsSiteGroupName();

    String getSelectYourRegionText();

    void initRadiusSlider(int max, int selectedValue, boolean unitsAreMiles);

    void setCinemasAvailableForRegion(List<Cinema> cinemasInCurrentlySelectedRegion);

    void setCinemasInRange(List<Cinema> cinemasInRangeOfCurrentLocation);

    /**
     * Enabled decides whether the near-me option can be used at all, apart from whether it is
     * selected, which the next method sets.
     */
    void setCinemasNearMeEnabled(boolean available);

    void setCinemasNearMeSelected(boolean selected);

    void setCinemasSelectorEnabled(boolean enabled);

    void setCurrentSelectedCinemas(List<Cinema> cinemasSelected);

    void setCurrentSelectedRegion(SiteGroup regionSelected);

    void setCurrentSelectedRegionDescription(String description);

    void setMaxCinemasSelectable(int maxCinemasSelectable);

    void setRadiusSliderVisible(boolean visible, boolean animate);

    void setRegionAndCinemasSelectorVisible(boolean visible, boolean animate);

    void setRegions(List<SiteGroup> availableRegions);

    void showLocationServicesDisabledMessage(boolean visible);

    void showNoCinemasFoundErrorMessage(boolean visible);
}
