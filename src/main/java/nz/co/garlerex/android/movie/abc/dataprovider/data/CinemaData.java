/*
 * Keeps two independent cinema caches: the full cinema list set by setData, and a per-film list
 * built up by the add methods. The lookup methods scan the full list and so throw
 * NoDataAvailableException before setData, while getCinemasForFilm reads only the per-film map and
 * never throws. setData does not touch the per-film map, so its entries remain when the full list
 * is replaced.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.models.Cinema;

public class CinemaData implements VistaData<List<Cinema>> {

    private List<Cinema> mData;
    /**
     * Film id to cinemas; lists are only appended to, so adding the same cinema twice stores it
     * twice.
     */
    private Map<String, List<Cinema>> mFilmIdMap;

    public CinemaData() {
        mData = null;
        mFilmIdMap = new HashMap<>();
    }

    /**
     * A null cinema is ignored and creates no map entry for the film.
     */
    public void addCinemaForFilm(String filmId, Cinema cinema) {
        if (cinema != null) {
            List<Cinema> mappedCinemas = mFilmIdMap.get(filmId);
            if (mappedCinemas == null) {
                mappedCinemas = new ArrayList<>();
                mFilmIdMap.put(filmId, mappedCinemas);
            }
            mappedCinemas.add(cinema);
        }
    }

    /**
     * Appends to any existing list: addCinemaForFilm("F1", a) then addCinemasForFilm("F1", [b, c])
     * leaves [a, b, c]. An empty list still creates an entry, so getCinemasForFilm then returns an
     * empty list rather than null.
     */
    public void addCinemasForFilm(String filmId, List<Cinema> cinemas) {
        if (cinemas != null) {
            List<Cinema> mappedCinemas = mFilmIdMap.get(filmId);
            if (mappedCinemas == null) {
                mappedCinemas = new ArrayList<>(cinemas.size());
                mFilmIdMap.put(filmId, mappedCinemas);
            }
            for (Cinema cinema : cinemas) {
                mappedCinemas.add(cinema);
            }
        }
    }

    /**
     * Exact, case-sensitive match on getId; the first hit wins and null is returned when none
     * matches.
     */
    public Cinema getCinemaForId(String cinemaId) throws NoDataAvailableException {
        Cinema result = null;
        for (Cinema cinema : getData()) {
            if (cinema.getId().equals(cinemaId)) {
                result = cinema;
                break;
            }
        }
        return result;
    }

    /**
     * Case-insensitive match; cinemas without a loyalty code are skipped rather than compared.
     */
    public Cinema getCinemaForLoyaltyCode(String cinemaCode) throws NoDataAvailableException {
        Cinema result = null;
        for (Cinema cinema : getData()) {
            String lc = cinema.getLoyaltyCode();
            if (lc != null && lc.equalsIgnoreCase(cinemaCode)) {
                result = cinema;
                break;
            }
        }
        return result;
    }

    public Cinema getCinemaForName(String cinemaName) throws NoDataAvailableException {
        Cinema result = null;
        for (Cinema cinema : getData()) {
            if (cinema.getName().equalsIgnoreCase(cinemaName)) {
                result = cinema;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the stored list itself, so callers see later additions, or null for a film never
     * added.
     */
    public List<Cinema> getCinemasForFilm(String filmId) {
        return mFilmIdMap.get(filmId);
    }

    @Override
    public List<Cinema> getData() throws NoDataAvailableException {
        if (mData == null) {
            throw new NoDataAvailableException();
        }

        return mData;
    }

    public boolean hasData() {
        return mData != null;
    }

    @Override
    public void setData(List<Cinema> data) {
        mData = data;
    }
}
