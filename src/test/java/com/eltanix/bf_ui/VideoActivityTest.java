/*
 * Checks VideoActivity.show. From MainActivity it starts the video screen for a result, sets the
 * orientation from the number passed and plays the path, and each ending reports
 * nativeVideoActivityDismissed with a null error and the caller's handle. A second show while a
 * video is up is refused with code 1, and with no main activity show fails with code 3.
 */
package com.eltanix.bf_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.eltanix.app.MainActivity;
import com.eltanix.engine.App;
import com.eltanix.bf_core.error.PlatformError;
import com.eltanix.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * Set by each test through App.launch, because show needs a main activity to start from.
     */
    private MainActivity m_main;

    /**
     * Calls the static show, then builds the activity that MainActivity started for a result,
     * using the intent it was started with.
     */
    private ActivityController<VideoActivity> show(String path, int orientation, long handle) {
        VideoActivity.show(path, orientation, handle);
        return App.open(m_main, VideoActivity.class);
    }

    private static VideoView video(VideoActivity activity) {
        // The content view holds one layout whose child 0 is the VideoView and whose child 1 is
        // the view a tap lands on.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (VideoView) layout.getChildAt(0);
    }

    private static void assertDismissed(VideoActivity activity, long handle) {
        Engine.Call dismissed = Engine.calls("nativeVideoActivityDismissed").get(0);
        assertNull(dismissed.arg(0));
        assertEquals(handle, dismissed.arg(1));
        assertTrue(activity.isFinishing());
        // Clears the log so the next check finds its call at index 0.
        Engine.clear();
    }

    @Test
    public void aShownVideoPlaysItsPathUntilATapAndASecondShowMeanwhileGetsCode1() {
        m_main = App.launch().get();
        VideoActivity activity = show("/sdcard/videos/intro.mp4", 1, 11).get();
        // The path keeps its directory but loses its .mp4 extension in the intent extra.
        assertEquals("/sdcard/videos/intro", activity.getIntent().getStringExtra("EXTRA_VIDEO_URI"));
        // Orientation 1 gives sensor landscape. The other tests map 0 to sensor portrait and 2 to
        // full sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(video(activity).isPlaying());

        // A show while a video is up is refused at once with code 1 and the new handle 12. The
        // video already playing carries on and is later dismissed with its own handle.
        VideoActivity.show("/sdcard/videos/outro.mp4", 0, 12);
        Engine.Call refused = Engine.calls("nativeVideoActivityDismissed").get(0);
        assertEquals(1, ((PlatformError) refused.arg(0)).getCode());
        assertEquals(12L, refused.arg(1));
        Engine.clear();

        ((ViewGroup) video(activity).getParent()).getChildAt(1).performClick();
        assertDismissed(activity, 11);
    }

    @Test
    public void withoutAMainActivityShowGetsCode3AndLeavesTheSlotFree() {
        Engine.clear();
        VideoActivity.show("/sdcard/videos/intro.mp4", 1, 31);
        // The refused call opens no activity, and the later show succeeds, so the failure did not
        // hold the slot.
        assertEquals(3, ((PlatformError) Engine.calls("nativeVideoActivityDismissed").get(0).arg(0)).getCode());

        m_main = App.launch().get();
        VideoActivity activity = show("/sdcard/videos/intro.mp4", 1, 32).get();
        activity.onBackPressed();
        assertDismissed(activity, 32);
    }

    @Test
    public void completionOrBackEndsPlaybackAndPauseKeepsThePosition() {
        m_main = App.launch().get();
        ActivityController<VideoActivity> controller = show("/sdcard/videos/intro", 0, 21);
        VideoActivity activity = controller.get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        // The position seeked to before the pause is restored on resume, even though the video was
        // seeked to 0 while paused.
        video(activity).seekTo(1234);
        controller.pause();
        video(activity).seekTo(0);
        controller.resume();
        assertEquals(1234, video(activity).getCurrentPosition());

        // Firing the completion listener by hand ends playback the same way a tap does.
        shadowOf(video(activity)).getOnCompletionListener().onCompletion(null);
        assertDismissed(activity, 21);

        // A new show works once the previous video has been dismissed.
        activity = show("/sdcard/videos/intro", 2, 22).get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.getRequestedOrientation());
        activity.onBackPressed();
        assertDismissed(activity, 22);
    }
}
