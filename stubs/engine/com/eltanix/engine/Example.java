/*
 * The README's example. It does the engine's part and no more: it launches the app from its
 * launcher activity under Robolectric, creates the bridges and calls them as the engine does, and
 * prints what comes back (each native callback prints as "engine <- ...").
 */
package com.eltanix.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.eltanix.app.MainActivity;
import com.eltanix.bf_ui.EmailCompose;
import com.eltanix.bf_ui.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        MainActivity main = App.launch().get();
        System.out.println("launched " + main.getClass().getName());

        // Email: the player sends the mail from the chooser.
        EmailCompose email = new EmailCompose();
        email.setSubject("My high score");
        email.setPlainTextBody("Beat this!");
        email.addToRecipient("friend@example.com");
        email.send(1);
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        System.out.println("email chooser: " + chooser.intent.getParcelableExtra(android.content.Intent.EXTRA_INTENT));
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, null);

        // Video: the player taps to skip it.
        VideoActivity.show("/sdcard/intro.mp4", 1, 2);
        VideoActivity video = App.open(main, VideoActivity.class).get();
        System.out.println("video playing: " + video.getIntent().getStringExtra("EXTRA_VIDEO_URI"));
        ViewGroup layout = (ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(1).performClick();
    }
}
