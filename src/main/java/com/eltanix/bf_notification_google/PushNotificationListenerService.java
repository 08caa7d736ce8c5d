/*
 * Turns each incoming GCM message's data bundle into a Notification and passes it to
 * NotificationManager; the sender id in from is not used.
 */
package com.eltanix.bf_notification_google;

import android.os.Bundle;

import com.eltanix.bf_notification.Notification;
import com.eltanix.bf_notification.NotificationManager;
import com.google.android.gms.gcm.GcmListenerService;

public class PushNotificationListenerService extends GcmListenerService {
    @Override
    public void onMessageReceived(final String from, final Bundle data) {
        Notification notification = PushNotifications.handleRemoteNotification(data);
        // When handleRemoteNotification returns null, the message is dropped without notifying
        // anyone.
        if (notification != null) {
            NotificationManager.onNotificationReceived( notification );
        }
    }
}
