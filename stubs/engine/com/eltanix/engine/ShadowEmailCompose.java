/*
 * Stand-in for the engine's native side (the host program, not rebuilt): EmailCompose's callback.
 */
package com.eltanix.engine;

import com.eltanix.bf_core.error.PlatformError;
import com.eltanix.bf_ui.EmailCompose;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EmailCompose.class)
public class ShadowEmailCompose {
    @Implementation
    protected static void nativeEmailComposeDismissed(boolean canceled, PlatformError error, long callbackHandle) {
        Engine.received("nativeEmailComposeDismissed", canceled, error, callbackHandle);
    }
}
