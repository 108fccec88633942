/*
 * Finds the device's best recent location from each provider's last known fix. When that fix is
 * too old or too coarse, it asks for one fresh update on the main thread. Fresh fixes arrive in
 * onLocationChanged and are posted to VistaEventBus as LocationChangedEvent.
 */
package nz.co.garlerex.android.movie.abc;

import android.content.Context;
import android.content.ContextWrapper;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.inject.Inject;

import nz.co.garlerex.android.movie.abc.eventbus.VistaEventBus;
import nz.co.garlerex.android.movie.abc.eventbus.events.LocationChangedEvent;

public class LocationService implements LocationListener {
    private Location lastLocation;
    private LocationManager locationManager;
    private Criteria criteria;

    @Inject
    public LocationService(ContextWrapper contextWrapper) {
        VistaEventBus.INSTANCE.getBus().register(this);

        locationManager = (LocationManager)contextWrapper.getSystemService(Context.LOCATION_SERVICE);

        criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
        criteria.setSpeedRequired(false);
    }

    public Location getLastKnownLocation() {
        // The defaults are an accuracy within 500 metres and a fix no older than 15 minutes (1000
        // * 60 * 15 = 900000 ms).
        return getLastKnownLocation(500, 1000 * 60 * 15);
    }

    public Location getLastKnownLocation(int maxAccuracy, long maxTime) {
        Location bestResult = null;
        float bestAccuracy = Float.MAX_VALUE;
        long bestTime = Long.MIN_VALUE;
        long minTime = System.currentTimeMillis() - maxTime;

        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);

            if (location != null) {
                float accuracy = location.getAccuracy();
                long time = location.getTime();

                // Fresh fixes compete on accuracy, where lower is better. Stale ones count only
                // while no fresh fix has been found, and then the newest stale fix wins. A fix
                // whose time equals minTime fits neither branch. Example: a 10-minute-old fix at
                // 20 m and a 2-minute-old fix at 800 m are both fresh, so the 20 m fix wins in
                // either order and triggers no update.
                if (time > minTime && accuracy < bestAccuracy) {
                    bestResult = location;
                    bestAccuracy = accuracy;
                    bestTime = time;
                } else if (time < minTime && bestAccuracy == Float.MAX_VALUE && time > bestTime) {
                    bestResult = location;
                    bestTime = time;
                }
            }
        }

        // This is also true when no fix was found at all, since bestTime is still Long.MIN_VALUE.
        // A stale-only result keeps bestAccuracy at Float.MAX_VALUE, so it triggers the request
        // and is still returned.
        if (bestTime < minTime || bestAccuracy > maxAccuracy) {
            locationManager.requestSingleUpdate(criteria, this, Looper.getMainLooper());
        }

        if (bestResult != null) {
            lastLocation = bestResult;
            String.format("Last known location: %f, %f", bestResult.getLatitude(), bestResult.getLongitude());
        }

        return bestResult;
    }

    public boolean hasLocation() {
        // Reflects only results of getLastKnownLocation, because updates through onLocationChanged
        // do not set lastLocation.
        return lastLocation != null;
    }

    public boolean isAvailable() {
        boolean available = false;

        for (String provider : locationManager.getAllProviders()) {
            // True as soon as any provider is enabled. False when none are, including when no
            // providers exist.
            if (locationManager.isProviderEnabled(provider)) {
                available = true;
                break;
            }
        }

        return available;
    }

    @Override
    public void onLocationChanged(Location location) {
        String.format("Location changed to %f, %f", location.getLatitude(), location.getLongitude());

        VistaEventBus.INSTANCE.getBus().post(new LocationChangedEvent(location));
    }

    @Override
    public void onProviderDisabled(String provider) {
        String.format("Location provider '%s' disabled", provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        String.format("Location provider '%s' enabled", provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        String.format("Location provider '%s' status changed: %d", provider, status);
    }
}
