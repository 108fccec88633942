/*
 * Keeps cinemas that match a list of text query terms, as judged by Cinema.isTextMatch.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import java.util.List;

import nz.co.garlerex.android.movie.abc.models.Cinema;

import com.google.common.base.Predicate;

public class CinemaTextPredicate implements Predicate<Cinema>
{
	List<String> query;

	public CinemaTextPredicate(List<String> filmTitleFilter)
	{
		this.query = filmTitleFilter;
	}

	@Override
	public boolean apply(Cinema cinema)
	{
		// An empty query list passes every cinema without calling isTextMatch. A null list throws.
		return query.size() <= 0 || cinema.isTextMatch(query);
	}
}
