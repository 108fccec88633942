/*
 * A predicate list that accepts an element when any member predicate does, stopping at the first
 * match; an empty list rejects everything.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import java.util.ArrayList;

import com.google.common.base.Predicate;

public class OrPredicateList<T> extends ArrayList<Predicate<T>> implements
		Predicate<T> {

    private static final long serialVersionUID = 1L;

    @Override
	public boolean apply(T elem) {

		for (Predicate<T> p : this) {
			if (p.apply(elem))
				return true;
		}

		return false;
	}
}
