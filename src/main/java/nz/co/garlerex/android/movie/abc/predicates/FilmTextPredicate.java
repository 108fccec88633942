/*
 * Accepts a film when its isTextMatch accepts the query words; an empty query list accepts every
 * film without calling it.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import java.util.List;

import nz.co.garlerex.android.movie.abc.models.Film;

import com.google.common.base.Predicate;

public class FilmTextPredicate implements Predicate<Film> {

	List<String> query;

	public FilmTextPredicate(List<String> query) {
		this.query = query;
	}

	@Override
	public boolean apply(Film elem) {

		if (query.size() <= 0)
			return true;

		return elem.isTextMatch(query);
	}
}
