/*
 * Stand-in for the engine's native side (the host program, not rebuilt): URLs to handle and the paused state.
 */
package com.eltanix.engine;

import com.eltanix.bf_core.application.DeepLinkData;
import com.eltanix.bf_core.application.LifecycleProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LifecycleProvider.class)
public class ShadowLifecycleProvider {
    @Implementation
    protected static void nativeOnHandleUrl(DeepLinkData deepLinkData) {
        Engine.received("nativeOnHandleUrl", deepLinkData);
    }

    @Implementation
    protected static void nativeOnApplicationPause(boolean paused) {
        Engine.received("nativeOnApplicationPause", paused);
    }
}
