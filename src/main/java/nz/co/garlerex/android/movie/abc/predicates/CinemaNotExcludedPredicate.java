/*
 * Rejects a cinema whose id appears in a fixed array of excluded ids.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import nz.co.garlerex.android.movie.abc.models.Cinema;

import com.google.common.base.Predicate;
import unnamed.StringUtils;

public class CinemaNotExcludedPredicate implements Predicate<Cinema> {
	private String[] excludedIds;

	/**
	 * A null array throws. An array whose single entry is blank is replaced by an empty array,
	 * meaning no exclusions.
	 */
	public CinemaNotExcludedPredicate(String[] excludedIds) {
		if (excludedIds == null)
			throw new IllegalArgumentException("Excluded IDs must be supplied");
		this.excludedIds = excludedIds;

		if (this.excludedIds.length == 1 && StringUtils.isBlank(this.excludedIds[0])) {
			this.excludedIds = new String[0];
		}
	}

	@Override
	public boolean apply(Cinema cinema) {
		if (excludedIds.length == 0)
			return true;

		// Compares each entry with equals, so every entry must be non-null. The first match
		// rejects the cinema.
		for (String id : excludedIds) {
			if (id.equals(cinema.getId())) {
				return false;
			}
		}

		return true;
	}

}
