package nz.co.garlerex.android.movie.abc.models;

import java.util.List;

/**
 * A model that search text can match.
 */
public interface SearchableModel {

    boolean isTextMatch(List<String> filterList);
}
