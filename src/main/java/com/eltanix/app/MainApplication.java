package com.eltanix.app;

import android.app.Application;

import com.eltanix.bf_core.application.ApplicationContext;
import com.eltanix.bf_core.application.BFSApplicationResources;

/**
 * The application that hosts the modules: it fills ApplicationContext and names its main activity.
 */
public class MainApplication extends Application implements BFSApplicationResources {
    /** True until the main activity first resumes in this process. */
    boolean m_isInitialLaunch = true;

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationContext.initialize(this, this);
    }

    @Override
    public Class getClass(ClassType classType) {
        switch (classType) {
            case ClassType_MainActivity:
                return MainActivity.class;
            default:
                return null;
        }
    }
}
