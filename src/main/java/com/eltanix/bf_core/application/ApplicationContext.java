package com.eltanix.bf_core.application;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Static access to what the bridges share: the Application, the main Activity, a main-thread
 * Handler, the LifecycleProvider, the application resources and the runtime values other modules
 * register. The Application fills it in onCreate, the main activity registers itself.
 */
public class ApplicationContext {
    private static Application s_application = null;
    private static Activity s_mainActivity = null;
    private static Handler s_mainHandler = null;
    private static LifecycleProvider s_lifecycleProvider = null;
    private static BFSApplicationResources s_applicationResources = null;
    private static final Map<String, Object> s_values = new HashMap<>();

    /**
     * Starts a new context for the application: the provider and the runtime values begin empty.
     */
    public static synchronized void initialize(Application application, BFSApplicationResources applicationResources) {
        s_application = application;
        s_applicationResources = applicationResources;
        s_mainActivity = null;
        s_mainHandler = new Handler(Looper.getMainLooper());
        s_lifecycleProvider = new LifecycleProvider();
        s_values.clear();
    }

    public static synchronized Application getMainApplicationInstance() {
        return s_application;
    }

    public static synchronized Activity getMainActivityInstance() {
        return s_mainActivity;
    }

    public static synchronized void setMainActivityInstance(Activity activity) {
        s_mainActivity = activity;
    }

    public static synchronized Handler getMainHandlerInstance() {
        return s_mainHandler;
    }

    public static synchronized LifecycleProvider getLifecycleProvider() {
        return s_lifecycleProvider;
    }

    public static synchronized BFSApplicationResources getApplicationResources() {
        return s_applicationResources;
    }

    /**
     * Runs the runnable at once when called on the main thread, otherwise posts it there.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainHandlerInstance().post(runnable);
        }
    }

    /**
     * True when the application's manifest meta-data holds value under key.
     */
    public static boolean checkBuildConfigurationParameter(String key, String value) {
        Application application = getMainApplicationInstance();
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null && value.equals(metaData.getString(key));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static synchronized Object get(String key) {
        return s_values.get(key);
    }

    public static synchronized void set(String key, Object value) {
        s_values.put(key, value);
    }
}
