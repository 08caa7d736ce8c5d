package com.eltanix.bf_core.application;

import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the LifecycleListeners and dispatches the main activity's lifecycle and application events
 * to them. Listeners may add or remove themselves while an event is dispatched; that event still
 * reaches the listeners registered when it started. URLs to handle and the paused state go on to
 * the engine.
 */
public class LifecycleProvider {
    private final CopyOnWriteArrayList<LifecycleListener> m_listeners = new CopyOnWriteArrayList<>();

    public void addLifecycleListener(LifecycleListener listener) {
        m_listeners.addIfAbsent(listener);
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        m_listeners.remove(listener);
    }

    public void onActivityCreate() {
        for (LifecycleListener listener : m_listeners) {
            listener.onActivityCreate();
        }
    }

    public void onActivityResume(boolean isInitialLaunch) {
        for (LifecycleListener listener : m_listeners) {
            listener.onActivityResume(isInitialLaunch);
        }
    }

    public void onActivityPause() {
        for (LifecycleListener listener : m_listeners) {
            listener.onActivityPause();
        }
    }

    public void onActivityStop() {
        for (LifecycleListener listener : m_listeners) {
            listener.onActivityStop();
        }
    }

    public void onActivityDestroy() {
        for (LifecycleListener listener : m_listeners) {
            listener.onActivityDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (LifecycleListener listener : m_listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onApplicationLaunch() {
        for (LifecycleListener listener : m_listeners) {
            listener.onApplicationLaunch();
        }
    }

    public void onPushTokenReceived(String token, String type) {
        for (LifecycleListener listener : m_listeners) {
            listener.onPushTokenReceived(token, type);
        }
    }

    public void onHandleUrl(DeepLinkData deepLinkData) {
        nativeOnHandleUrl(deepLinkData);
    }

    public void onApplicationPause(boolean paused) {
        nativeOnApplicationPause(paused);
    }

    private static native void nativeOnHandleUrl(DeepLinkData deepLinkData);

    private static native void nativeOnApplicationPause(boolean paused);
}
