/*
 * Stand-in for the Swrve SDK (not served here; an analytics and messaging service): a message view that
 * can't be built.
 */
package com.swrve.sdk.messaging.view;

public class SwrveMessageViewBuildException extends Exception {
    public SwrveMessageViewBuildException(String message) {
        super(message);
    }
}
