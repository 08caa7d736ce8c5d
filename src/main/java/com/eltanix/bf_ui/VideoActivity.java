/*
 * Plays a video full screen for native code and reports when playback ends. show stores the native
 * handle in a shared static NativeHandle, then launches this activity on the main thread with the
 * video path and an orientation code. onCreate builds a video view covered by a view that catches
 * taps, applies the orientation and starts playback. onPause and onResume keep the playback
 * position, which is also saved across recreation. Completion, a tap or Back each go through
 * finishVideoPlayback, which stops playback, calls nativeVideoActivityDismissed with no error and
 * closes the activity.
 */
package com.eltanix.bf_ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.eltanix.bf_core.application.ApplicationContext;
import com.eltanix.bf_core.error.PlatformError;
import com.eltanix.bf_core.jni.NativeHandle;

public class VideoActivity extends Activity implements View.OnClickListener, MediaPlayer.OnCompletionListener {
    private static final String EXTRA_VIDEO_URI = "EXTRA_VIDEO_URI";
    private static final String PLAY_POSITION_KEY = "PLAY_POSITION";
    private static final int VIDEO_ACTIVITY_RESULT = 100001337;
    /**
     * Static, so show and the running activity instance share the same handle.
     */
    private static NativeHandle m_nativeHandle = new NativeHandle();
    /**
     * Position in milliseconds: it starts at 0, is restored from saved state and is refreshed on
     * each pause.
     */
    private int m_playPosition = 0;
    private VideoView m_videoView = null;

    public static void show(String videoPath, final int orientation, long nativeHandle) {
        // When set refuses the handle, the caller's own handle gets a REQUEST_IN_FLIGHT error and
        // nothing is launched.
        if (!m_nativeHandle.set(nativeHandle)) {
            PlatformError error = UIResponse.createError(UIResponse.REQUEST_IN_FLIGHT, "Request in flight.");
            nativeVideoActivityDismissed(error, nativeHandle);
            return;
        }
        final Activity activity = ApplicationContext.getMainActivityInstance();
        if (activity == null) {
            PlatformError error = UIResponse.createError(UIResponse.INTERNAL_ERROR, "ApplicationContext main activity is null");
            // The handle was already stored by set, so it is taken back out of m_nativeHandle to
            // report this failure.
            nativeVideoActivityDismissed(error, m_nativeHandle.swap().get());
            return;
        }
        // Strip the file extension from the path
        final String videoUri = videoPath.lastIndexOf(".") != -1 ? videoPath.substring(0, videoPath.lastIndexOf(".")) : videoPath;
        ApplicationContext.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, VideoActivity.class);
                intent.putExtra(VideoActivity.EXTRA_VIDEO_URI, videoUri);
                intent.putExtra("orientation_extra", orientation);
                activity.startActivityForResult(intent, VideoActivity.VIDEO_ACTIVITY_RESULT);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.m_playPosition = savedInstanceState.getInt(PLAY_POSITION_KEY, 0);
        }
        RelativeLayout layout = new RelativeLayout(this);
        this.m_videoView = new VideoView(this);
        RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(this.m_videoView, videoLayoutParams);
        // This view is added after the video view with the same full-size parameters, so it sits
        // on top and any tap ends playback through onClick.
        View clickCathingView = new View(this);
        clickCathingView.setOnClickListener(this);
        layout.addView(clickCathingView, videoLayoutParams);
        setContentView(layout, videoLayoutParams);
        Intent intent = getIntent();
        // A missing extra defaults to 2, which falls through to the full-sensor branch.
        int orientationExtra = intent.getIntExtra("orientation_extra", 2);
        // 0: sensor portrait, 1: sensor landscape, otherwise full sensor
        if (orientationExtra == 0) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (orientationExtra == 1) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
        String videoUri = intent.getStringExtra(EXTRA_VIDEO_URI);
        // The path arrives with its extension removed by show; for example, "clip.mp4" arrives as
        // "clip".
        this.m_videoView.setVideoURI(Uri.parse(videoUri));
        this.m_videoView.setOnCompletionListener(this);
        this.m_videoView.start();
    }

    private void finishVideoPlayback() {
        if (this.m_videoView != null) {
            this.m_videoView.stopPlayback();
        }
        nativeVideoActivityDismissed(null, m_nativeHandle.swap().get());
        finish();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finishVideoPlayback();
    }

    @Override
    public void onClick(View v) {
        finishVideoPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records the position before pausing so that onResume can seek back to it;
        // onSaveInstanceState stores this same value.
        this.m_playPosition = this.m_videoView.getCurrentPosition();
        this.m_videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first start this seeks to 0, or to the position restored in onCreate.
        this.m_videoView.seekTo(this.m_playPosition);
        this.m_videoView.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The immersive flags are applied only on KitKat or later, and again each time the window
        // regains focus.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive sticky fullscreen with hidden navigation
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onBackPressed() {
        // finishVideoPlayback already notifies native code and calls finish before the default
        // Back handling runs.
        finishVideoPlayback();
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the position recorded by the latest onPause, which onCreate reads back when the
        // activity is recreated.
        outState.putInt(PLAY_POSITION_KEY, this.m_playPosition);
    }

    private static native void nativeVideoActivityDismissed(PlatformError error, long handle);
}
