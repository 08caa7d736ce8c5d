/*
 * Forwards each lifecycle callback to the shared LifecycleProvider once the platform's own
 * handling has run, and keeps ApplicationContext pointing at the live instance. The initial-launch
 * flag is kept on MainApplication rather than here, so it lasts as long as the process does, not
 * only as long as one activity instance.
 */
package com.eltanix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eltanix.bf_core.application.ApplicationContext;

/**
 * The engine's activity: it registers itself with ApplicationContext and forwards its lifecycle
 * to the LifecycleProvider. The first resume in the process is the initial launch, and the
 * application launch is announced just before it.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity registers itself before the create event goes out, so listeners reacting to
        // that event can already reach it through ApplicationContext.
        ApplicationContext.setMainActivityInstance(this);
        ApplicationContext.getLifecycleProvider().onActivityCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication application = (MainApplication) getApplication();
        // The flag is read and cleared before any event goes out, so only the first resume in the
        // process reports true. A later MainActivity in the same process reports false and
        // announces no launch.
        boolean isInitialLaunch = application.m_isInitialLaunch;
        application.m_isInitialLaunch = false;
        if (isInitialLaunch) {
            ApplicationContext.getLifecycleProvider().onApplicationLaunch();
        }
        ApplicationContext.getLifecycleProvider().onActivityResume(isInitialLaunch);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationContext.getLifecycleProvider().onActivityPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationContext.getLifecycleProvider().onActivityStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApplicationContext.getLifecycleProvider().onActivityDestroy();
        // A newer instance may register itself in its onCreate before this one is destroyed, so
        // the slot is cleared only while it still holds this activity.
        if (ApplicationContext.getMainActivityInstance() == this) {
            ApplicationContext.setMainActivityInstance(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ApplicationContext.getLifecycleProvider().onActivityResult(requestCode, resultCode, data);
    }
}
