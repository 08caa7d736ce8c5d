/*
 * Stand-in for the Swrve SDK (not served here; an analytics and messaging service): what a message
 * button does.
 */
package com.swrve.sdk.messaging;

public enum SwrveActionType {
    Dismiss,
    Custom
}
