/*
 * Stand-in for the engine's native side (the host program, not rebuilt): VideoActivity's callback.
 */
package com.eltanix.engine;

import com.eltanix.bf_core.error.PlatformError;
import com.eltanix.bf_ui.VideoActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VideoActivity.class)
public class ShadowVideoActivity extends org.robolectric.shadows.ShadowActivity {
    @Implementation
    protected static void nativeVideoActivityDismissed(PlatformError error, long handle) {
        Engine.received("nativeVideoActivityDismissed", error, handle);
    }
}
