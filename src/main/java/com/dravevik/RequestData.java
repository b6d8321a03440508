/*
 * Builds the form-encoded body of an ad request from the device's ANDROID_ID, the app's package
 * name and, when a LocationService instance reports a location, its latitude and longitude, in
 * that order.
 */
package com.dravevik;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

// The form-encoded body posted with each ad request
final class RequestData {
    private final Context context;

    RequestData(final Context context) {
        this.context = context;
    }

    static String getDeviceId(final Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    final byte[] getPostData() {
        final Uri.Builder body = new Uri.Builder()
                .appendQueryParameter("id", getDeviceId(context))
                .appendQueryParameter("packageName", context.getPackageName());
        final LocationService location = new LocationService(context);
        // Unregisters the service as a location listener before it is read, so building a body
        // leaves no listener registered.
        location.locationManager.removeUpdates(location);
        if (location.hasLocation()) {
            body.appendQueryParameter("latitude", String.valueOf(location.getLatitude()))
                    .appendQueryParameter("longitude", String.valueOf(location.getLongitude()));
        }
        // For example
        // "id=device-1&packageName=syribex.pir.morgheshgh&latitude=35.7&longitude=51.4";
        // getEncodedQuery gives the pairs without a leading '?'.
        return body.build().getEncodedQuery().getBytes();
    }
}
