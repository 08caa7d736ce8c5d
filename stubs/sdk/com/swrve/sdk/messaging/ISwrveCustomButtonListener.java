/*
 * Stand-in for the Swrve SDK (not served here; an analytics and messaging service): told the action of a
 * custom button the user pressed.
 */
package com.swrve.sdk.messaging;

public interface ISwrveCustomButtonListener {
    void onAction(String customAction);
}
