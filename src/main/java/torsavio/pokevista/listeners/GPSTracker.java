/*
 * Keeps a device position: the constructor prefers GPS, falls back to the network provider when
 * GPS is off, registers for that provider's updates and seeds the fix with its last known one.
 * onLocationChanged replaces the fix, the getters read it, and showSettingsAlert offers the system
 * location settings for when no provider was on.
 */
package torsavio.pokevista.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The position from the GPS provider, else the network provider, kept current by its updates.
 */
public class GPSTracker implements LocationListener {

    private final Context mContext;
    private boolean canGetLocation;
    private Location location;

    public GPSTracker(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = LocationManager.GPS_PROVIDER;
        if (!locationManager.isProviderEnabled(provider)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        // With both providers off nothing is registered and canGetLocation stays false.
        if (locationManager.isProviderEnabled(provider)) {
            canGetLocation = true;
            // At most one update every 60000 ms, and only after a 10 m move.
            locationManager.requestLocationUpdates(provider, 60000, 10, this);
            // Null while the provider has no fix yet; the getters then answer 0.
            location = locationManager.getLastKnownLocation(provider);
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setMessage("Turn location on?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", null);
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // The provider callbacks below are empty, so a provider turned off later leaves
        // canGetLocation and the last fix as they were.
        this.location = location;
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
