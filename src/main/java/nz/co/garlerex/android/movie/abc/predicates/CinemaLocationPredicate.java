/*
 * Keeps cinemas that lie within a radius, in meters as Location.distanceTo measures, of a
 * reference location.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import android.location.Location;

import nz.co.garlerex.android.movie.abc.models.Cinema;

import com.google.common.base.Predicate;

public class CinemaLocationPredicate implements Predicate<Cinema>
{
	private Location location;
	private float radius;

	public CinemaLocationPredicate(Location location, float radius)
	{
		this.location = location;
		this.radius = radius;
	}

	/**
	 * When either the reference location or the cinema's location is unknown, the cinema passes. A
	 * distance exactly equal to the radius counts as inside.
	 */
	@Override
	public boolean apply(Cinema cinema)
	{
		if (location != null)
		{
			Location cinemaLocation = cinema.getLocation();
			if (cinemaLocation != null)
			{
				float distance = cinemaLocation.distanceTo(location);
				return distance <= radius;
			}
		}

		return true;
	}
}
