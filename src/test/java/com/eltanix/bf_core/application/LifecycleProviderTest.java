/*
 * Checks under Robolectric that a listener added to the shared LifecycleProvider hears the main
 * activity's events in order across two activity instances. A listener removed before launch must
 * hear nothing. Recorder turns each event into a string, so the whole sequence is compared in one
 * assertion.
 */
package com.eltanix.bf_core.application;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.eltanix.app.MainActivity;
import com.eltanix.engine.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LifecycleProviderTest {
    /**
     * Recorder leaves onPushTokenReceived at the base class's no-op, so push tokens never enter
     * the list.
     */
    static class Recorder extends LifecycleListener {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onActivityCreate() {
            heard.add("create");
        }

        @Override
        public void onActivityResume(boolean isInitialLaunch) {
            heard.add("resume " + isInitialLaunch);
        }

        @Override
        public void onActivityPause() {
            heard.add("pause");
        }

        @Override
        public void onActivityStop() {
            heard.add("stop");
        }

        @Override
        public void onActivityDestroy() {
            heard.add("destroy");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            heard.add("result " + requestCode + " " + resultCode);
        }

        @Override
        public void onApplicationLaunch() {
            heard.add("launch");
        }
    }

    @Test
    public void anAddedListenerHearsTheMainActivityAndARemovedOneNothing() {
        Recorder added = new Recorder();
        Recorder removed = new Recorder();
        ApplicationContext.getLifecycleProvider().addLifecycleListener(added);
        ApplicationContext.getLifecycleProvider().addLifecycleListener(removed);
        // This listener is removed before any event is dispatched, so its list must stay empty.
        ApplicationContext.getLifecycleProvider().removeLifecycleListener(removed);

        // "launch" comes before "resume true" because MainActivity announces the application
        // launch just before dispatching the first resume.
        ActivityController<MainActivity> first = App.launch();
        assertEquals(first.get(), ApplicationContext.getMainActivityInstance());
        // Activity.RESULT_OK is -1, which is why the expected entry reads "result 7 -1".
        shadowOf(first.get()).callOnActivityResult(7, Activity.RESULT_OK, null);
        first.pause().stop().destroy();
        // This second activity in the same process dispatches create again. The initial-launch
        // flag is already cleared, so it records no "launch" and reports "resume false".
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(asList("create", "launch", "resume true", "result 7 -1", "pause", "stop", "destroy", "create", "resume false"), added.heard);
        assertTrue(removed.heard.isEmpty());
    }
}
