/*
 * Stand-in for the Swrve SDK (not served here; an analytics and messaging service): the orientation a
 * message format is made for.
 */
package com.swrve.sdk.messaging;

public enum SwrveOrientation {
    Portrait,
    Landscape
}
