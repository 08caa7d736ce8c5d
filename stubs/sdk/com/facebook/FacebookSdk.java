/*
 * Stand-in for the Facebook SDK (a sign-in and social service whose servers can't be reached here): set-up from the app's
 * manifest (meta-data com.facebook.sdk.ApplicationId, "fb" and the app id) and the event and
 * data usage limit, kept in the app's preferences.
 */
package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class FacebookSdk {
    public static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";
    private static final String PREFERENCES = "com.facebook.sdk.appEventPreferences";
    private static final String LIMIT_KEY = "limitEventUsage";

    private static Context s_context = null;
    private static String s_applicationId = null;

    public interface InitializeCallback {
        void onInitialized();
    }

    /**
     * Reads the app id and makes the token kept from an earlier start current again.
     */
    public static synchronized void sdkInitialize(Context context, InitializeCallback callback) {
        s_context = context.getApplicationContext();
        try {
            Bundle metaData = s_context.getPackageManager().getApplicationInfo(s_context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String applicationId = metaData == null ? null : metaData.getString(APPLICATION_ID_PROPERTY);
            s_applicationId = applicationId != null && applicationId.startsWith("fb") ? applicationId.substring(2) : applicationId;
        } catch (PackageManager.NameNotFoundException e) {
            throw new FacebookException(e.toString());
        }
        if (s_applicationId == null) {
            throw new FacebookException("A valid Facebook app id must be set in the AndroidManifest.xml as meta-data " + APPLICATION_ID_PROPERTY);
        }
        AccessToken.loadCurrentAccessToken(s_context);
        if (callback != null) {
            callback.onInitialized();
        }
    }

    public static synchronized Context getApplicationContext() {
        return s_context;
    }

    public static synchronized String getApplicationId() {
        return s_applicationId;
    }

    public static void setLimitEventAndDataUsage(Context context, boolean limitEventUsage) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(LIMIT_KEY, limitEventUsage).commit();
    }

    public static boolean getLimitEventAndDataUsage(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(LIMIT_KEY, false);
    }
}
