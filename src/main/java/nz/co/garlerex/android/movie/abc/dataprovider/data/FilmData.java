/*
 * Holds the film list plus per-cinema film lists, per-cinema display sequences and a set of
 * scheduled film HO codes, all in memory. The main list starts null, and only setData makes it
 * available; until then getData and addData throw NoDataAvailableException and the lookups return
 * null. The per-cinema lists, the sequence map and the code set do not depend on the main list and
 * are filled through their own setters.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nz.co.garlerex.android.movie.abc.models.Film;

public class FilmData implements VistaData<List<Film>> {
    /**
     * Builds the key for the display sequence map from cinema id and film HO code: cinema "7" with
     * code "HO123" gives "7:HO123".
     */
    private static final String DISPLAY_SEQUENCE_KEY_FORMAT = "%s:%s";
    public static final int INVALID_DISPLAY_SEQUENCE = -1;

    /**
     * Null means no data has been loaded, which is what hasData tests. setData stores the given
     * list itself, so addData appends to that same list object.
     */
    private List<Film> mData = null;
    private Map<String, List<Film>> mCinemaIdMap = new HashMap<>();
    private Map<String, Integer> mDisplaySequences = new HashMap<>();
    private Set<String> mScheduledFilmHOCodes = new HashSet<>();


    public void addData(List<Film> data) throws NoDataAvailableException {
        if (mData == null) {
            throw new NoDataAvailableException();
        }

        mData.addAll(data);
    }

    /**
     * Creates the cinema's list on first use. A null film is ignored, and a film already in the
     * list is added again.
     */
    public void addFilmAtCinema(String cinemaId, Film film) {
        if (film != null) {
            List<Film> films = mCinemaIdMap.get(cinemaId);

            if (films == null) {
                films = new ArrayList<>();
                mCinemaIdMap.put(cinemaId, films);
            }

            films.add(film);
        }
    }

    /**
     * Appends each film to the cinema's list, creating that list sized to the input on first use.
     * A null list changes nothing.
     */
    public void addFilmsAtCinema(String cinemaId, List<Film> filmArray) {
        if (filmArray != null) {
            List<Film> films = mCinemaIdMap.get(cinemaId);

            if (films == null) {
                films = new ArrayList<>(filmArray.size());
                mCinemaIdMap.put(cinemaId, films);
            }

            for (Film film : filmArray) {
                films.add(film);
            }
        }
    }

    @Override
    public List<Film> getData() throws NoDataAvailableException {
        if (mData != null) {
            return mData;
        } else {
            throw new NoDataAvailableException();
        }
    }

    /**
     * Returns INVALID_DISPLAY_SEQUENCE (-1) when no sequence was set for this cinema and code
     * pair.
     */
    public int getFilmDisplaySequence(String cinemaId, String filmHOCode) {
        String key = String.format(DISPLAY_SEQUENCE_KEY_FORMAT, cinemaId, filmHOCode);

        if (mDisplaySequences.containsKey(key)) {
            return mDisplaySequences.get(key);
        } else {
            return INVALID_DISPLAY_SEQUENCE;
        }
    }

    /**
     * Scans the list and returns the first film whose HO code matches, ignoring case. Returns null
     * when no data is loaded or no film matches.
     */
    public Film getFilmForCode(String code) {
        if (hasData()) {
            for (Film film : mData) {
                if (film.getHOFilmCode().equalsIgnoreCase(code)) {
                    return film;
                }
            }

        }
        return null;
    }

    public Film getFilmForId(String id) {
        if (hasData()) {
            for (Film film : mData) {
                // Unlike the code and title lookups, ids are compared case-sensitively.
                if (film.getID().equals(id)) {
                    return film;
                }
            }
        }

        return null;
    }

    public Film getFilmForTitle(String title) {
        if (hasData()) {
            for (Film film : mData) {
                if (film.getTitle().equalsIgnoreCase(title)) {
                    return film;
                }
            }
        }
        return null;
    }

    /**
     * Returns the stored list itself, or null for a cinema that has had no films added.
     */
    public List<Film> getFilmsForCinema(String cinemaId) {
        return mCinemaIdMap.get(cinemaId);
    }

    public Set<String> getScheduledFilmHOCodes() {
        return mScheduledFilmHOCodes;
    }

    public boolean hasData() {
        return mData != null;
    }

    @Override
    public void setData(List<Film> data) {
        mData = data;
    }

    public void setFilmDisplaySequence(String cinemaId, String filmHOCode, int displaySequence) {
        String key = String.format(DISPLAY_SEQUENCE_KEY_FORMAT, cinemaId, filmHOCode);

        mDisplaySequences.put(key, displaySequence);
    }

    public void setScheduledFilmHOCodes(Set<String> films) {
        mScheduledFilmHOCodes = films;
    }
}
