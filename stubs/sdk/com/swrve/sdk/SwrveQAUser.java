/*
 * Stand-in for the Swrve SDK (not served here; an analytics and messaging service): a QA device's
 * live logging to the Swrve dashboard. The dashboard can't be reached here, so no device is a QA
 * device and the SDK never makes one.
 */
package com.swrve.sdk;

public class SwrveQAUser {
    public void updateDeviceInfo() {
    }

    public void bindToServices() {
    }
}
