/*
 * Stand-in for the engine's native side (the host program, not rebuilt): PushNotifications' callback.
 */
package com.eltanix.engine;

import com.eltanix.bf_core.error.PlatformError;
import com.eltanix.bf_notification_google.PushNotifications;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PushNotifications.class)
public class ShadowPushNotifications {
    @Implementation
    protected static void nativeOnPushTokenReceived(String token, long nativeHandle, PlatformError error) {
        Engine.received("nativeOnPushTokenReceived", token, nativeHandle, error);
    }
}
