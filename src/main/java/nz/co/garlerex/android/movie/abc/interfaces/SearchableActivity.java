package nz.co.garlerex.android.movie.abc.interfaces;

import java.util.List;

/**
 * Allow user input through the use of a search bar
 */
public interface SearchableActivity {
    /**
     * Expand the search bar
     */
    void expandSearch();

    /**
     * Collapse the search bar
     */
    void collapseSearch();

    /**
     * Set the visibility of the search bar
     * @param searchVisible to show search bar or not
     */
    void setSearchVisible(boolean searchVisible);

    /**
     * Set search text
     * @param searchText text to be set as the search bar's text
     */
    void setSearchText(String searchText);

    /**
     * Get the search text
     * @return current search text in the search bar
     */
    String getSearchText();

    /**
     * Whether or not the search bar is visible
     * @return true if it is visible
     */
    boolean isSearchVisible();

    /**
     * Get list of search words
     * @return list of search words
     */
    List<String> getSearchWords();

    /**
     * Change search text and its visibility
     * @param searchText text to be set as the search text
     * @param searchWords keywords to search through
     * @param searchVisible whether to show the search bar or not
     */
    void setSearchState(String searchText, String searchWords, boolean searchVisible);
}
