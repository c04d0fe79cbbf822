/*
 * start registers this object with each enabled provider, GPS first and then network, and passes
 * on the first cached fix it finds; onLocationChanged then forwards every later fix to the
 * listener. The started flag stops start from registering twice and stop from acting when nothing
 * was registered.
 */
package location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Keeps an activity's listener supplied with location fixes from the enabled providers (GPS and
 * network) while started. start() needs the location permission; without it the platform throws
 * SecurityException, which the callers catch.
 */
public class LocationUpdater implements LocationListener {

    /**
     * A fix is delivered at most every 10 000 ms and only after a move of at least 10 m.
     */
    private static final long MIN_TIME_MS = 10000;
    private static final float MIN_DISTANCE_M = 10;

    private final LocationManager locationManager;
    private final LocationListener2 listener;
    private boolean started;

    public LocationUpdater(Activity activity, LocationListener2 listener) {
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        // started stays false when no provider is enabled, so a later call tries again.
        if (started || locationManager == null) {
            return;
        }
        Location last = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // Callbacks run on the main looper, so the listener is called on the UI thread.
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                started = true;
                // GPS is checked first, so its cached fix wins; the network one is used only when
                // GPS has none.
                if (last == null) {
                    last = locationManager.getLastKnownLocation(provider);
                }
            }
        }
        if (last != null) {
            listener.onLocationChanged(last);
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        // One call removes the registrations on both providers.
        locationManager.removeUpdates(this);
        started = false;
        listener.onLocationStopped();
    }

    @Override
    public void onLocationChanged(Location location) {
        listener.onLocationChanged(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
