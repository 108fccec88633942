package nz.co.garlerex.android.movie.abc.feature.filter.cinemas;

import java.util.List;

import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.SiteGroup;

/**
 * Drives the region and cinema filter page: the near-me switch, the radius slider, the region and
 * the chosen cinemas, kept in the filter data.
 */
public interface CinemaFilterPresenter {

    void setView(CinemaFilterView view);

    void onViewReady();

    void onCinemasNearMeSelected(boolean selected);

    void onCinemasSelected(List<Cinema> cinemas);

    void onRadiusSliderAdjusted(int radius);

    void onRegionFilterOpened();

    void onRegionSelected(SiteGroup region);
}
