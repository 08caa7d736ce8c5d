package com.eltanix.bf_core.application;

import android.content.Intent;

/**
 * Receives the main activity's lifecycle and application events from the LifecycleProvider. Every
 * method does nothing unless overridden.
 */
public abstract class LifecycleListener {
    public void onActivityCreate() {
    }

    public void onActivityResume(boolean isInitialLaunch) {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onApplicationLaunch() {
    }

    public void onPushTokenReceived(String token, String type) {
    }
}
