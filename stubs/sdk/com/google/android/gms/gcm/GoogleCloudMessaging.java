/*
 * Stand-in for Google Cloud Messaging (not served here; a push service): the token scope.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
