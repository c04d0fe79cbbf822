package location;

import android.location.Location;

/**
 * Receives the fixes a LocationUpdater delivers, and hears when it stops.
 */
public interface LocationListener2 {

    void onLocationChanged(Location location);

    void onLocationStopped();
}
