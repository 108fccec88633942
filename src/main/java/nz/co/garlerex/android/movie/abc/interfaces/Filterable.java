package nz.co.garlerex.android.movie.abc.interfaces;

import nz.co.garlerex.android.movie.abc.models.FilterState;

/**
 * Allow user input to filter an object
 */
public interface Filterable {
    /**
     * Filter
     *
     * @param state state to filter
     */
    void setFilterState(FilterState state);

    /**
     * Get current applied filters
     *
     * @return return current applied filter
     */
    FilterState getFilterState();
}
