package com.eltanix.bf_notification_google;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.eltanix.bf_core.application.ApplicationContext;
import com.eltanix.bf_core.debug.BFSDebug;
import com.eltanix.bf_core.error.PlatformError;
import com.eltanix.bf_notification.NotificationManager;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * This class performs the work of bridging our gcm sender id to InstanceID and allows us to
 * asynchronously register the device for GCM.
 */
public class PushNotificationRegistrationIntentService extends IntentService {

    private static final String TAG = "PushNotificationRegistrationIntentService";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    private static String InstanceIDToken = null;
    private static String GCMNotificationSenderID = null;

    public synchronized static String getInstanceIDToken()
    {
        // Fetched lazily. A failed fetch leaves the token null, so the next call tries again.
        if (InstanceIDToken == null) {
            acquireInstanceIDToken();
        }

        return InstanceIDToken;
    }

    private synchronized static void setInstanceIDToken(String p_token)
    {
        InstanceIDToken = p_token;
    }

    public synchronized static void setGCMNotificationSenderID(String p_senderID)
    {
        GCMNotificationSenderID = p_senderID;
    }

    public synchronized static String getGCMNotificationSenderID()
    {
        return GCMNotificationSenderID;
    }

    public PushNotificationRegistrationIntentService()
    {
        super(TAG);
    }

    /**
     * Fetches the InstanceID token for the configured GCM sender id and stores it.
     *
     * @return the token, or null if the sender id is missing or the request failed
     */
    static String acquireInstanceIDToken()
    {
        String token = null;

        try {
            Application theApplication = ApplicationContext.getMainApplicationInstance();
            InstanceID instanceID = InstanceID.getInstance(theApplication);
            ApplicationInfo ai = theApplication.getPackageManager().getApplicationInfo(theApplication.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String senderID = getGCMNotificationSenderID();

            // setGCMNotificationSenderID must be called before any token request. Without it this
            // logs error 3 and returns null.
            if (null == senderID || senderID.isEmpty()) {
                PlatformError error = NotificationManager.createPlatformError(3, TAG + ": getGCMNotificationSenderID() is missing null or empty");
                BFSDebug.e(error.toString());
            } else {
                token = instanceID.getToken(senderID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                // Only reached with a sender id. An exception from getToken skips this, so the
                // stored token is kept.
                setInstanceIDToken(token);
            }
        } catch (Exception error) {
            // Any failure here is logged as error 3 and reported to the caller as null.
            PlatformError pError = NotificationManager.createPlatformError(3, TAG + ".acquireInstanceIDToken: " + error.toString());
            BFSDebug.e(pError.toString());
        }

        return token;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService runs this on a worker thread, where the blocking token request may run.
        // The broadcast goes out even if the fetch failed, so receivers should check
        // getInstanceIDToken.
        String pushToken = acquireInstanceIDToken();

        // The native side hears of the token only when a main activity exists and the fetch
        // returned one.
        Activity theActivity = ApplicationContext.getMainActivityInstance();

        if (null != theActivity && null != pushToken) {
            PushNotifications.nativeOnPushTokenReceived(pushToken, 0L, null);
        }

        // Announce locally that registration has completed.
        Intent registrationComplete = new Intent(REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
