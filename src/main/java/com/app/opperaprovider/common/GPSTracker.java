package com.app.opperaprovider.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

/**
 * Reads the last known location from the GPS provider, else the network provider. The location
 * is read when the tracker is created and again on each getLocation call; latitude and longitude
 * stay 0 until a fix is known.
 */
public class GPSTracker {

    private static final String TAG = "GPSTracker";

    private LocationManager locationManager;
    private Location location;
    /**
     * Both stay 0.0 until a fix is known, so they cannot tell "no fix" from 0,0 on their own;
     * getLocation returning null marks no fix.
     */
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        getLocation();
    }

    /**
     * True when the GPS or the network provider is enabled.
     */
    public boolean canGetLocation() {
        // Only says a provider is on; it does not mean a fix exists yet.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public Location getLocation() {
        // Every screen creates a tracker before the location permission is granted, and without
        // it getLastKnownLocation throws; the old values are kept then.
        try {
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // The network provider is asked only when GPS has no last fix.
            if (last == null) {
                last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            // A null reading keeps the previous location and coordinates instead of clearing them.
            if (last != null) {
                location = last;
                latitude = last.getLatitude();
                longitude = last.getLongitude();
            }
        } catch (SecurityException e) {
            Log.e(TAG, "getLocation() no permission:- " + e.toString());
        }
        // Null until some fix has been found; after that, the last one found, which may be stale.
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Asks to turn location on; the positive button opens the location settings.
     */
    public void showSettingsAlert(Activity activity) {
        showSettings(activity, "GPS settings", "Location is not enabled. Do you want to go to the settings menu?");
    }

    /**
     * Asks to set the location mode to high accuracy; the positive button opens the location
     * settings.
     */
    public void showSettingsHighAlert(Activity activity) {
        showSettings(activity, "Location accuracy", "Please set the location mode to high accuracy.");
    }

    /**
     * Takes an Activity, not any Context, because the alert needs an activity window and settings
     * are started from it.
     */
    private void showSettings(final Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No result comes back from this; the location must be read again once the
                        // user returns.
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the alert; nothing else changes.
                        dialog.cancel();
                    }
                })
                .show();
    }
}
