/*
 * Applies the current region filter to a cinema using one rule chosen from FilterData. The rules
 * are tried in order: distance from the last known location, then the preferred-cinema list, then
 * the selected site group. Only the first rule that applies is used, and when none is set every
 * cinema passes.
 */
package nz.co.garlerex.android.movie.abc.predicates;

import nz.co.garlerex.android.movie.abc.LocationService;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.LocationSettings;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.FilterState;

import com.google.common.base.Predicate;

public class CinemaFilterRegionPredicate implements Predicate<Cinema>
{
	private FilterData mFilterData;
	private LocationSettings mLocationSettings;
	private LocationService mLocationService;

	public CinemaFilterRegionPredicate(FilterData filterData, LocationSettings locationSettings, LocationService locationService)
	{
		mFilterData = filterData;
		mLocationSettings = locationSettings;
		mLocationService = locationService;
	}

	@Override
	public boolean apply(Cinema cinema)
	{
		boolean apply = true;

		if (mFilterData.shouldFilterByDistance())
		{
			FilterState current = mFilterData.getCurrent();
			// LocationSettings converts the area radius to kilometres, then multiplying by 1000
			// gives meters, the unit Location.distanceTo uses. For example, a radius that converts
			// to 5 km becomes 5000.
			float meters = mLocationSettings.distanceToKm(current.getAreaRadius()) * 1000;
			// A new predicate is built per call, so the latest known location is read each time. A
			// null location lets the cinema pass.
			apply = new CinemaLocationPredicate(mLocationService.getLastKnownLocation(), meters).apply(cinema);
		}
		else if(mFilterData.getPreferredCinemaIds() != null && mFilterData.getPreferredCinemaIds().size() > 0)
		{
			apply = new CinemaIdListPredicate(mFilterData.getPreferredCinemaIds()).apply(cinema);
		}
		else if (mFilterData.getSelectedSiteGroup() != null)
		{
			apply = new CinemaSiteGroupPredicate(mFilterData.getSelectedSiteGroup()).apply(cinema);
		}

		return apply;
	}
}
