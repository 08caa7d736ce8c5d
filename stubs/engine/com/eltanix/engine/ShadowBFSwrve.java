/*
 * Stand-in for the engine's native side (the host program, not rebuilt): BFSwrve's callback.
 */
package com.eltanix.engine;

import com.eltanix.bf_swrve.BFSwrve;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BFSwrve.class)
public class ShadowBFSwrve {
    @Implementation
    protected static void nativeResponseCodeCallback(long handle, int code) {
        Engine.received("nativeResponseCodeCallback", handle, code);
    }
}
