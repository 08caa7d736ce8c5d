/*
 * Stand-in for the Swrve SDK (not served here; an analytics and messaging service): handed the in-app
 * message that an event triggers.
 */
package com.swrve.sdk.messaging;

public interface ISwrveMessageListener {
    void onMessage(SwrveMessage message, boolean firstTime);
}
