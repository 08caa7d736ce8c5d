/*
 * Checks EmailCompose through the chooser it starts for a result from MainActivity and through the
 * nativeEmailComposeDismissed callback, which carries a canceled flag, an error and the caller's
 * handle. The result handed back to MainActivity decides the flag: RESULT_OK reports not canceled
 * and RESULT_CANCELED reports canceled. With no main activity, send fails at once with error code
 * 3.
 */
package com.eltanix.bf_ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.eltanix.app.MainActivity;
import com.eltanix.engine.App;
import com.eltanix.bf_core.error.PlatformError;
import com.eltanix.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class EmailComposeTest {
    @Test
    public void sendOpensAChooserForResultAndReportsTheResult() {
        // The bridge starts its chooser from this activity, so the activity is launched before
        // send.
        MainActivity main = App.launch().get();
        EmailCompose email = new EmailCompose();
        email.setSubject("Saved game");
        // The HTML body is expected to reach EXTRA_TEXT as "My save", with its tags removed, under
        // the text/html type.
        email.setHTMLBody("<b>My</b> save");
        email.addToRecipient("a@example.com");
        email.addToRecipient("b@example.com");
        email.setAttachmentURI(Uri.parse("content://saves/1"));
        email.send(42);

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/html", send.getType());
        // Recipients arrive in the order they were added.
        assertArrayEquals(new String[] { "a@example.com", "b@example.com" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Saved game", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("My save", send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        assertEquals(Uri.parse("content://saves/1"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Handing back RESULT_OK makes the bridge report canceled false, no error and the handle
        // 42, boxed as a Long.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        Engine.Call dismissed = Engine.calls("nativeEmailComposeDismissed").get(0);
        assertEquals(false, dismissed.arg(0));
        assertNull(dismissed.arg(1));
        assertEquals(42L, dismissed.arg(2));
    }

    @Test
    public void aPlainBodyWithoutRecipientsThatIsCancelledReportsCanceled() {
        MainActivity main = App.launch().get();
        EmailCompose email = new EmailCompose();
        // The plain body holds < and > characters that must reach EXTRA_TEXT unchanged under
        // text/plain.
        email.setPlainTextBody("Scores:\nAnn 10 < Bob 20\nMy <best> run");
        email.send(7);

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // With no recipients, no EXTRA_EMAIL is put at all.
        assertFalse(send.hasExtra(Intent.EXTRA_EMAIL));
        assertEquals("Scores:\nAnn 10 < Bob 20\nMy <best> run", send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(true, Engine.calls("nativeEmailComposeDismissed").get(0).arg(0));
    }

    @Test
    public void withoutAMainActivitySendAnswersCode3AtOnce() {
        // No activity is launched in this test, and clearing the static log makes index 0 the call
        // from this send.
        Engine.clear();
        new EmailCompose().send(9);
        Engine.Call dismissed = Engine.calls("nativeEmailComposeDismissed").get(0);
        assertEquals(false, dismissed.arg(0));
        // Error code 3 comes with canceled false and the handle 9.
        assertEquals(3, ((PlatformError) dismissed.arg(1)).getCode());
        assertEquals(9L, dismissed.arg(2));
    }
}
