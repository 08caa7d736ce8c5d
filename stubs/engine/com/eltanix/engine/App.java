/*
 * Stand-in for the engine's host side (the host program, not rebuilt): it starts the app as a
 * device does, from its launcher activity, and runs the app until the engine hears what it waits
 * for.
 */
package com.eltanix.engine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.eltanix.app.MainActivity;
import com.eltanix.bf_google_play.CheckGooglePlayServicesVersionActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

public final class App {
    /** Launches the app from its launcher activity, with Google Play services installed, to its main activity. */
    public static ActivityController<MainActivity> launch() {
        Engine.clear();
        installPackage("com.google.android.gms");
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.eltanix.app");
        Activity gate = Robolectric.buildActivity(CheckGooglePlayServicesVersionActivity.class, launcher).setup().get();
        Intent main = shadowOf(gate).getNextStartedActivity();
        // Robolectric keeps started activities in a second list too: take it from there as well.
        shadowOf(gate).getNextStartedActivityForResult();
        assertNotNull("the launch gate started nothing", main);
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    public static void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the main looper, and lets other threads run, until the engine has had count calls of name. */
    public static List<Engine.Call> await(String name, int count) {
        long deadline = System.currentTimeMillis() + 5000;
        while (Engine.calls(name).size() < count) {
            if (System.currentTimeMillis() > deadline) {
                fail("the engine did not receive " + name + "; it received " + Engine.calls());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return Engine.calls(name);
    }

    public static Engine.Call await(String name) {
        return await(name, 1).get(0);
    }

    /** Opens the activity that from started for a result. */
    public static <A extends Activity> ActivityController<A> open(Activity from, Class<A> type) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing was started for a result", started);
        return Robolectric.buildActivity(type, started.intent).setup();
    }

    /**
     * Opens the activity that from started for a result, presses the button with buttonId there
     * and hands its result back to from.
     */
    public static <A extends Activity> A answer(Activity from, Class<A> type, int buttonId) {
        A screen = open(from, type).get();
        screen.findViewById(buttonId).performClick();
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
