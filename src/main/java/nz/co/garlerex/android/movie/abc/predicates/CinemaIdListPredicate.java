/*
 * Keeps a cinema whose id is in the given list. The list reference is stored as passed, so later
 * changes to it affect the results.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import java.util.List;

import nz.co.garlerex.android.movie.abc.models.Cinema;

import com.google.common.base.Predicate;

public class CinemaIdListPredicate implements Predicate<Cinema>
{
	private List<String> mIncludeIds;

	public CinemaIdListPredicate(List<String> includeIds)
	{
		mIncludeIds = includeIds;
	}

	@Override
	public boolean apply(Cinema cinema)
	{
		// A null list throws here, and an empty list rejects every cinema.
		return mIncludeIds.contains(cinema.getId());
	}
}
