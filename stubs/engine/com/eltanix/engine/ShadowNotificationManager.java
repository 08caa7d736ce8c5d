/*
 * Stand-in for the engine's native side (the host program, not rebuilt): received notifications.
 */
package com.eltanix.engine;

import com.eltanix.bf_notification.Notification;
import com.eltanix.bf_notification.NotificationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NotificationManager.class)
public class ShadowNotificationManager {
    @Implementation
    protected static void nativeOnNotificationReceived(Notification notification) {
        Engine.received("nativeOnNotificationReceived", notification);
    }
}
