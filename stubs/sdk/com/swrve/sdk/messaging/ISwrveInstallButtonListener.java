/*
 * Stand-in for the Swrve SDK (not served here; an analytics and messaging service): the listener for
 * install buttons, which no message here has.
 */
package com.swrve.sdk.messaging;

public interface ISwrveInstallButtonListener {
}
