/*
 * Keeps cinemas whose id is in a site group's set of cinema ids.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.SiteGroup;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;

public class CinemaSiteGroupPredicate implements Predicate<Cinema>
{
	SiteGroup siteGroup;
	ImmutableSet<String> cinemaIds;

	public CinemaSiteGroupPredicate(SiteGroup siteGroup)
	{
		this.siteGroup = siteGroup;
		// TODO: what to do if this argument is null?
		if (siteGroup != null)
			cinemaIds = siteGroup.getCinemaIds();
	}

	@Override
	public boolean apply(Cinema input)
	{
		// With a null group, or a group that returns a null set, cinemaIds stays null and every
		// cinema passes.
		return cinemaIds == null || cinemaIds.contains(input.getId());
	}
}
