/*
 * A list of predicates that is itself a predicate, matching an input only when every member
 * matches.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import java.util.ArrayList;

import com.google.common.base.Predicate;

public class AndPredicateList<T> extends ArrayList<Predicate<T>> implements Predicate<T>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Stops at the first failing predicate, so later ones are not run. An empty list matches every
	 * input.
	 */
	@Override
	public boolean apply(T input)
	{
		boolean isMatch = true;
		for (Predicate<T> predicate : this)
		{
			if (!predicate.apply(input))
			{
				isMatch = false;
				break;
			}
		}

		return isMatch;
	}
}
