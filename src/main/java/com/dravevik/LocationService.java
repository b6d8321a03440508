/*
 * Tracks the device's last known coordinates. refreshLocation reads a cached fix and, when a
 * provider is on, subscribes to updates that onLocationChanged stores. It is built directly from a
 * context and calls refreshLocation in its constructor, so callers read getLatitude, getLongitude
 * and hasLocation without binding a service; onBind returns null. Both coordinates start at -1,
 * which hasLocation treats as unknown.
 */
package com.dravevik;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

final class LocationService extends Service implements LocationListener {
    private boolean  gpsEnabled       = false;
    private boolean  networkEnabled   = false;

    private Location lastLocation;

    private double    latitude    = -1;

    private double    longitude   = -1;

    protected LocationManager locationManager;

    private final Context context;

    public LocationService(final Context context) {
        this.context = context;
        refreshLocation();
    }

    public final void refreshLocation() {
        try {
            // Any exception, such as a missing location permission or no location manager, is
            // swallowed, and the coordinates stay as they were.
            locationManager = (LocationManager) context
                    .getSystemService(LOCATION_SERVICE);
            // getting GPS status
            gpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            networkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // With both providers off, cached fixes are still read, network first, and no updates
            // are requested.
            if (!gpsEnabled && !networkEnabled) {
                lastLocation = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (lastLocation == null)
                    lastLocation = locationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else {
                // First get location from Network Provider
                if (networkEnabled) {
                    // Asks for updates no more than once every 60000 ms and after 10 m of
                    // movement. The network fix is preferred, and GPS is used only when the
                    // network yields nothing.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 1000 * 60, 10, this);
                    lastLocation = locationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                // if GPS Enabled get lat/long using GPS Services
                if (gpsEnabled && lastLocation == null) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER, 1000 * 60, 10, this);
                    lastLocation = locationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            }

        } catch (final Exception e) {

        }
        // With no fix the previous values stay, which are -1 on a first call.
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
        }
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final boolean hasLocation() {
        // True only once both coordinates differ from their -1 starting value.
        return latitude != -1 & longitude != -1;
    }

    @Override
    public final IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public final void onLocationChanged(final Location location) {
        // Called by the location manager for the providers registered above; it keeps the newest
        // fix even when refreshLocation found none.
        lastLocation = location;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public final void onProviderDisabled(final String provider) {
    }

    @Override
    public final void onProviderEnabled(final String provider) {
    }

    @Override
    public final void onStatusChanged(final String provider, final int status,
            final Bundle extras) {
    }
}
