/*
 * Stand-in for the engine's native side (the host program, not rebuilt): GoogleVideoAds' callbacks.
 */
package com.eltanix.engine;

import com.eltanix.bf_core.error.PlatformError;
import com.eltanix.bf_google_video_ads.GoogleVideoAds;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleVideoAds.class)
public class ShadowGoogleVideoAds {
    @Implementation
    protected static void nativeShowVideoCallback(long handle, float rewardAmount, String rewardType, PlatformError error) {
        Engine.received("nativeShowVideoCallback", handle, rewardAmount, rewardType, error);
    }

    @Implementation
    protected static void nativePreloadAdCallback(long handle, PlatformError error) {
        Engine.received("nativePreloadAdCallback", handle, error);
    }

    @Implementation
    protected static void nativeIsAdReadyCallback(long handle, boolean isReady, PlatformError error) {
        Engine.received("nativeIsAdReadyCallback", handle, isReady, error);
    }
}
