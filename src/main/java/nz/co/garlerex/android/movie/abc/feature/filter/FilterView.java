package nz.co.garlerex.android.movie.abc.feature.filter;

import android.app.Activity;

import java.util.List;

/**
 * Operations the filter presenter calls on the filter screen.
 */
public interface FilterView {

    Activity getActivity();

    void showLoadingScreen();

    void hideLoadingScreen();

    void showLoadingError(int stringRef);

    void showSelectACinemaError();

    void populateFilterView(List<FilterPage> filterPages, FilterPage filterPageToShow);
}
