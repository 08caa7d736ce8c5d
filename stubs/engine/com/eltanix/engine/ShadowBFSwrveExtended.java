/*
 * Stand-in for the engine's native side (the host program, not rebuilt): dismissed in-app messages.
 */
package com.eltanix.engine;

import com.eltanix.bf_core.application.DeepLinkData;
import com.eltanix.bf_swrve.BFSwrveExtended;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BFSwrveExtended.class)
public class ShadowBFSwrveExtended {
    @Implementation
    protected static void nativeMessageDismissedCallback(DeepLinkData[] deepLinkDatas) {
        Engine.received("nativeMessageDismissedCallback", (Object) deepLinkDatas);
    }
}
