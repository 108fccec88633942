/*
 * Declares the user's cinema filter preferences: area radius, distance filtering, sort order,
 * preferred attributes and cinemas, site group and last cinemas in range.
 * SharedPreferencesUserSettings persists each setter except setLastVisitedFilterPage, which it
 * keeps in memory only.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.settings;

import java.util.List;

import nz.co.garlerex.android.movie.abc.feature.filter.FilterPage;

public interface UserFilterSettings
{
    public void clearPreferredAttributes();

    public int getAreaRadius();

    public FilmSortOrder getFilmSortOrder();

    List<String> getLastCinemasInRangeIds();

    FilterPage getLastVisitedFilterPage();

    public List<String> getPreferredAttributes();

    public List<String> getPreferredCinemaIds();

    String getSiteGroupId();

    boolean hasOpenedCinemaFilterAtLeastOnce();

    /**
     * In that implementation, true only after a sort order has been explicitly saved.
     */
    public boolean hasSavedFilmSortOrderSetting();

    void setAreaRadius(int areaRadius);

    void setFilmSortOrder(FilmSortOrder filmSortOrder);

    void setFilterByDistance(boolean filterByDistance);

    void setHasOpenedCinemaFilterAtLeastOnce();

    void setLastCinemasInRangeIds(final List<String> cinemaIds);

    void setLastVisitedFilterPage(FilterPage nextPage);

    void setPreferredAttributes(List<String> experiences);

    void setPreferredCinemaIds(List<String> cinemaIds);

    void setSiteGroupId(String siteGroupId);

    public boolean shouldFilterByDistance();
}
