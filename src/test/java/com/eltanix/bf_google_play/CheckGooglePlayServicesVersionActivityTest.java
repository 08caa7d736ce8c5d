/*
 * Robolectric tests for the gate activity that checks for Google Play services before it starts
 * MainActivity. Each test builds the gate with setup(), which takes it through create, start and
 * resume, and then reads which activity it launched. With the services package installed,
 * MainActivity starts at once. Without the package, the gate shows a dialog and starts nothing
 * until the dialog is answered or cancelled. A storefront value other than Google Play in the
 * app's metadata skips the check entirely.
 */
package com.eltanix.bf_google_play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.eltanix.app.MainActivity;
import com.eltanix.engine.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CheckGooglePlayServicesVersionActivityTest {
    /**
     * Returns the class name of the next activity the gate started, or null if none. Robolectric
     * removes each intent from the shadow's queue as it is read, so a second call sees only later
     * starts.
     */
    private static String startedClass(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void withPlayServicesTheMainActivityStarts() {
        // Registers the Play services package so that the gate's check finds it.
        App.installPackage("com.google.android.gms");
        Activity gate = Robolectric.buildActivity(CheckGooglePlayServicesVersionActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), startedClass(gate));
    }

    @Test
    public void withoutPlayServicesTheErrorDialogShowsUntilCancelledOrAnswered() {
        // No package is installed in this test, so the gate must stop at the dialog and start
        // nothing.
        Activity gate = Robolectric.buildActivity(CheckGooglePlayServicesVersionActivity.class).setup().get();
        assertNull(startedClass(gate));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work may be posted to the main looper, so the looper is drained before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(gate).getNextStartedActivity();
        // The positive button opens the store page for the Play services package.
        assertEquals("market://details?id=com.google.android.gms", store.getDataString());
        assertNull(startedClass(gate));
        // The store result is delivered as RESULT_CANCELED and MainActivity still starts, so the
        // gate continues whatever the store returns.
        shadowOf(gate).receiveResult(store, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), startedClass(gate));

        // A fresh gate covers the other exit: cancelling the dialog also leads on to MainActivity.
        Activity second = Robolectric.buildActivity(CheckGooglePlayServicesVersionActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), startedClass(second));
    }

    @Test
    public void anotherStorefrontStartsAtOnce() {
        // Sets the app's "storefront" metadata to "amazon". Play services is not installed here,
        // so the immediate start shows the check was skipped rather than passed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .getInternalMutablePackageInfo("com.eltanix.app").applicationInfo.metaData.putString("storefront", "amazon");
        Activity gate = Robolectric.buildActivity(CheckGooglePlayServicesVersionActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), startedClass(gate));
    }
}
