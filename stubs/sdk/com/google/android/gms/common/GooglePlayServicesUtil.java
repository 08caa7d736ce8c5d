/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (Play services are not served here as a
 * jar): it asks GoogleApiAvailability.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
