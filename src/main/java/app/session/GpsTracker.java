/*
 * The whole lookup runs in the constructor, so fields hold their result as soon as the object
 * exists. Later calls to getLocation read the providers again and overwrite those fields. The
 * coordinates stay 0.0 whenever no fix could be read.
 */
package app.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import android.Manifest;

/**
 * One-shot position lookup: on creation it takes the last known fix of the enabled providers (GPS
 * first, then network). canGetLocation tells whether any location provider is on; when it is off
 * the caller offers the location settings through showSettingsAlert().
 */
public class GpsTracker {

    public final Context context;
    /**
     * Set from the provider switches alone, before the permission check, so it can be true while
     * location stays null because neither location permission is granted.
     */
    public boolean canGetLocation = false;
    public Location location;
    public double latitude = 0.0;
    public double longitude = 0.0;

    public GpsTracker(Context context) {
        this.context = context;
        getLocation();
    }

    @SuppressLint("MissingPermission")
    public final Location getLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Example: GPS off and network on gives true, and only the network provider is asked
        // below.
        canGetLocation = gpsEnabled || networkEnabled;
        // Either fine or coarse permission is enough to go on.
        boolean permitted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!canGetLocation || !permitted) {
            return null;
        }
        if (gpsEnabled) {
            // location is not cleared first. On a repeat call with GPS off, an earlier fix stays
            // and the network provider is not asked. With GPS on but no fix, this sets null, so
            // the network provider is tried.
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (location == null && networkEnabled) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        return location;
    }

    /**
     * Re-reads from location when there is one; otherwise returns the last stored value, 0.0 if no
     * fix was ever found.
     */
    public final double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }

    public final double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }
        return longitude;
    }

    /** Asks the user to switch location on; "Settings" opens the system location settings. */
    public final void showSettingsAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Location is off");
        builder.setMessage("Location is not enabled. Do you want to go to the settings menu?");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Neither button reads the location again; getLocation or a new tracker is needed
                // after the user comes back from settings.
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
}
