package nz.co.garlerex.android.movie.abc.feature.filter;

import nz.co.garlerex.android.movie.abc.models.FilterPageType;

/**
 * Drives the filter screen: which pages it shows, their loading and whether it may close.
 */
public interface FilterPresenter {

    void setView(FilterView filterView, FilterPageType pages);

    void onViewReady();

    void onFilterViewPopulated();

    void onFilterPageChanged(FilterPage pageNowDisplayed);

    void reloadFilterData();

    void reset();

    /**
     * @return true to keep the filter open.
     */
    boolean onAttemptExit();
}
