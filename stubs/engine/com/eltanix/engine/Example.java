/*
 * The README's example. It does the engine's part and no more: it fills the stand-in services,
 * launches the app from its launcher activity under Robolectric, creates the bridges and calls them
 * as the engine does, and prints what comes back (each native callback prints as "engine <- ...").
 * Where a bridge opens a screen, the player's tap is made here.
 */
package com.eltanix.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.eltanix.app.MainActivity;
import com.eltanix.bf_facebook.Facebook;
import com.eltanix.bf_facebook.Person;
import com.eltanix.bf_google_video_ads.GoogleVideoAds;
import com.eltanix.bf_notification.Notification;
import com.eltanix.bf_notification.NotificationManager;
import com.eltanix.bf_notification_google.PushNotificationListenerService;
import com.eltanix.bf_notification_google.PushNotifications;
import com.eltanix.bf_swrve.BFSwrve;
import com.eltanix.bf_ui.EmailCompose;
import com.eltanix.bf_ui.VideoActivity;
import com.facebook.FacebookActivity;
import com.facebook.FacebookService;
import com.google.android.gms.ads.AdServer;
import com.google.android.gms.gcm.GcmListenerService;
import com.swrve.sdk.SwrveService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        FacebookService.clear();
        FacebookService.putUser("1001", new JSONObject().put("name", "Ann Lee").put("first_name", "Ann").put("last_name", "Lee"));
        FacebookService.signInOnDevice("1001");
        AdServer.clear();
        AdServer.putAdUnit("rewarded-1", "coins", 25);
        SwrveService.clear();
        SwrveService.putResource("shop", Collections.singletonMap("discount", "10"));

        MainActivity main = App.launch().get();
        System.out.println("launched " + main.getClass().getName());

        // Email: the player sends the mail from the chooser.
        EmailCompose email = new EmailCompose();
        email.setSubject("My high score");
        email.setPlainTextBody("Beat this!");
        email.addToRecipient("friend@example.com");
        email.send(1);
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        System.out.println("email chooser: " + chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT));
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, null);

        // Video: the player taps to skip it.
        VideoActivity.show("/sdcard/intro.mp4", 1, 2);
        VideoActivity video = App.open(main, VideoActivity.class).get();
        System.out.println("video playing: " + video.getIntent().getStringExtra("EXTRA_VIDEO_URI"));
        ViewGroup layout = (ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(1).performClick();

        // Facebook: the player logs in, then the engine loads them.
        Facebook facebook = new Facebook("100200300", false);
        facebook.login(3);
        App.answer(main, FacebookActivity.class, android.R.id.button1);
        App.await("nativeLoginCallback");
        facebook.loadMe(4);
        Person me = (Person) App.await("nativeLoadMeCallback").arg(1);
        System.out.println("facebook me: " + me.getId() + " " + me.getName());

        // Rewarded video ad: the player watches it to the end.
        GoogleVideoAds ads = new GoogleVideoAds();
        ads.enable();
        ads.preloadAd(5, "rewarded-1");
        App.await("nativePreloadAdCallback");
        ads.showIncentivizedVideoAd(6, "rewarded-1");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.await("nativeShowVideoCallback");

        // Push: the engine registers, then a message arrives.
        NotificationManager.setMessageKeys(new String[] { "message" });
        NotificationManager.setSoundKeys(new String[] { "sound" });
        PushNotifications push = new PushNotifications();
        push.setGCMNotificationSenderID("1234567890");
        push.registerForRemoteNotifications(7);
        App.await("nativeOnPushTokenReceived");
        Intent message = new Intent(GcmListenerService.ACTION_RECEIVE).putExtra("from", "1234567890").putExtra("message", "Your crops are ready");
        Robolectric.buildService(PushNotificationListenerService.class, message).create().startCommand(0, 1);
        System.out.println("notification: " + ((Notification) App.await("nativeOnNotificationReceived").arg(0)).getMessage());

        // Swrve: a session with an event and the remote resources.
        BFSwrve swrve = new BFSwrve(true);
        swrve.startSessionForUser(1, "api-key", "player-1");
        swrve.sendEvent("tutorial_done");
        swrve.refreshResources(8);
        App.await("nativeResponseCodeCallback");
        System.out.println("swrve shop discount: " + swrve.getResourceAttributeAsString("shop", "discount"));
        swrve.endCurrentSession();
        System.out.println("swrve events received: " + SwrveService.getEvents().size());
    }
}
