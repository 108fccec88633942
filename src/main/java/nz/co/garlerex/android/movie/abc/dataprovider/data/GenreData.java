/*
 * Caches genres keyed by id, in a map that the first putGenre or setData call creates.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.models.Genre;

public class GenreData {
    private Map<String, Genre> mData;

    /**
     * Returns null both before any genre is stored and for an unknown id.
     */
    public Genre getGenreById(String filmeID) {
        return mData == null? null: mData.get(filmeID);
    }

    public boolean hasData() {
        return mData != null;
    }

    public void putGenre(Genre genre) {
        if (mData == null) {
            mData = new HashMap<>();
        }
        mData.put(genre.getId(), genre);
    }

    /**
     * Merges into any existing map instead of replacing it; a genre whose id is already present
     * overwrites the earlier entry.
     */
    public void setData(List<Genre> data) {
        if (mData == null) {
            mData = new HashMap<>();
        }

        for (Genre genre : data) {
            mData.put(genre.getId(), genre);
        }
    }
}
