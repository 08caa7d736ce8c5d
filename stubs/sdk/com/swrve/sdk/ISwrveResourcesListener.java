/*
 * Stand-in for the Swrve SDK (not served here; an analytics and messaging service): told when
 * resources have been refreshed.
 */
package com.swrve.sdk;

public interface ISwrveResourcesListener {
    void onResourcesUpdated();
}
