/*
 * Tests the Google Cloud Messaging push pieces. Constructing PushNotifications starts
 * PushNotificationRegistrationIntentService. That service fetches an InstanceID token for the
 * configured sender, keeps it in a static field, reports it to the engine's
 * nativeOnPushTokenReceived and broadcasts REGISTRATION_COMPLETE locally.
 * registerForRemoteNotifications answers the engine with the token or a PlatformError: code 1
 * while a fetch is in flight, 2 without Play services, 3 when no token can be had. Lifecycle
 * listeners hear each token with the type "google". PushNotificationListenerService posts received
 * messages as system notifications and hands them to the engine. The static token and sender ID
 * outlive a test, so setUp resets both.
 */
package com.eltanix.bf_notification_google;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.eltanix.bf_core.application.ApplicationContext;
import com.eltanix.bf_core.application.LifecycleListener;
import com.eltanix.bf_core.error.PlatformError;
import com.eltanix.bf_google_play.CheckGooglePlayServicesVersionActivity;
import com.eltanix.bf_notification.Notification;
import com.eltanix.bf_notification.NotificationManager;
import com.eltanix.engine.App;
import com.eltanix.engine.Engine;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {
    /**
     * Expected tokens are computed from this sender through tokenFor, so no token value is written
     * into the tests.
     */
    private static final String SENDER = "1234567890";

    private final Application m_app = RuntimeEnvironment.getApplication();
    /**
     * Holds "token type" strings from the lifecycle listener. Both the listener and the test
     * access it, so writes are made under a lock on the list.
     */
    private final List<String> m_tokensHeard = new ArrayList<>();

    @Before
    public void setUp() {
        // A new process: no token fetched yet.
        ReflectionHelpers.setStaticField(PushNotificationRegistrationIntentService.class, "InstanceIDToken", null);
        // Some tests change the sender ID, so each test starts from this one.
        PushNotificationRegistrationIntentService.setGCMNotificationSenderID(SENDER);
        // Clears recorded engine calls, so indexes such as get(0) count from this test only.
        Engine.clear();
        ApplicationContext.getLifecycleProvider().addLifecycleListener(new LifecycleListener() {
            @Override
            public void onPushTokenReceived(String token, String type) {
                synchronized (m_tokensHeard) {
                    // Token and type are joined with one space, which is the form the assertions
                    // compare against.
                    m_tokensHeard.add(token + " " + type);
                }
            }
        });
    }

    /** Runs work on a worker thread, as InstanceID requires and the system does for an IntentService. */
    private static <T> T onWorker(Callable<T> work) throws Exception {
        // Starts the callable on a new thread and blocks in get(), which rethrows any failure as
        // an ExecutionException.
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        return task.get();
    }

    private String tokenFor(final String sender) throws Exception {
        // The tests compare tokens with this value, so repeated requests for the same sender are
        // expected to return the same token.
        return onWorker(() -> InstanceID.getInstance(m_app).getToken(sender, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null));
    }

    private void goOffline() {
        shadowOf((ConnectivityManager) m_app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static boolean errorLogged(String text) {
        // Matches by substring against every message logged under the "BFS" tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BFS")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void constructionStartsTheRegistrationServiceWhichFetchesTheTokenHandsItToTheEngineAndAnnouncesIt() throws Exception {
        App.launch();
        final List<String> announced = new ArrayList<>();
        LocalBroadcastManager.getInstance(m_app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent.getAction());
            }
        }, new IntentFilter(PushNotificationRegistrationIntentService.REGISTRATION_COMPLETE));

        // Construction only queues the service start. The test then builds the service and runs
        // onHandleIntent itself on a worker thread, as the token fetch requires.
        new PushNotifications();
        Intent started = shadowOf(m_app).getNextStartedService();
        assertEquals(PushNotificationRegistrationIntentService.class.getName(), started.getComponent().getClassName());
        PushNotificationRegistrationIntentService service = Robolectric.buildIntentService(PushNotificationRegistrationIntentService.class, started).create().get();
        onWorker(() -> {
            service.onHandleIntent(started);
            return null;
        });
        // Drains the main looper so the local broadcast reaches the receiver before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(asList(PushNotificationRegistrationIntentService.REGISTRATION_COMPLETE), announced);
        // The service's own report has handle 0 and a null error.
        assertEquals(asList(tokenFor(SENDER), 0L, null), asList(Engine.calls("nativeOnPushTokenReceived").get(0).args));
        assertEquals(tokenFor(SENDER), PushNotificationRegistrationIntentService.getInstanceIDToken());
    }

    @Test
    public void withoutASenderIdTheServiceFetchesNoTokenAndLogsError3() {
        // With a null sender, handleIntent may run on the test thread: no token is fetched, the
        // field stays null, and "Notification 3: Token Unavailable" is logged.
        PushNotificationRegistrationIntentService.setGCMNotificationSenderID(null);
        new PushNotifications();
        Robolectric.buildIntentService(PushNotificationRegistrationIntentService.class, shadowOf(m_app).getNextStartedService()).handleIntent();
        assertNull(ReflectionHelpers.getStaticField(PushNotificationRegistrationIntentService.class, "InstanceIDToken"));
        assertTrue(errorLogged("Notification 3: Token Unavailable"));
    }

    @Test
    public void registerSendsTheTokenToTheEngineAndTheListenersThenAnswersFromTheCache() throws Exception {
        App.launch();
        PushNotifications push = new PushNotifications();
        // AsyncTask work is held on a paused executor until runAll. Because of that, register 5 is
        // still in flight when register 4 arrives.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        push.registerForRemoteNotifications(5);
        push.registerForRemoteNotifications(4);
        Engine.Call inFlight = Engine.calls("nativeOnPushTokenReceived").get(0);
        // Register 4 is answered at once with a null token, handle 4 and code 1.
        assertEquals(asList(null, 4L, 1), asList(inFlight.arg(0), inFlight.arg(1), ((PlatformError) inFlight.arg(2)).getCode()));
        background.runAll();
        // The answer to register 5 comes from a background thread, so the test waits for a second
        // call. It holds the fetched token, handle 5 and no error.
        Engine.Call received = App.await("nativeOnPushTokenReceived", 2).get(1);
        assertEquals(asList(tokenFor(SENDER), 5L, null), asList(received.args));
        // Listeners heard the new token exactly once, tagged "google".
        assertEquals(asList(tokenFor(SENDER) + " google"), m_tokensHeard);

        // Removing Play services makes remote notifications unavailable. Register 6 still receives
        // the cached token, together with error code 2.
        shadowOf(m_app.getPackageManager()).deletePackage("com.google.android.gms");
        assertFalse(PushNotifications.areRemoteNotificationsAvailable());
        push.registerForRemoteNotifications(6);
        Engine.Call cached = Engine.calls("nativeOnPushTokenReceived").get(2);
        assertEquals(tokenFor(SENDER), cached.arg(0));
        assertEquals(6L, cached.arg(1));
        assertEquals(2, ((PlatformError) cached.arg(2)).getCode());
    }

    @Test
    public void withoutATokenRegisterAnswersError3ForNoInternetOrNoRefreshAnd2WithoutPlayServices() {
        App.installPackage("com.google.android.gms");
        PushNotifications push = new PushNotifications();
        // An empty sender ID gives code 3 with "Token has not been refreshed yet".
        PushNotificationRegistrationIntentService.setGCMNotificationSenderID("");
        push.registerForRemoteNotifications(7);
        PlatformError error = (PlatformError) App.await("nativeOnPushTokenReceived").arg(2);
        assertEquals(3, error.getCode());
        assertTrue(error.getDescription().endsWith("Token has not been refreshed yet"));

        // Offline, even a valid sender yields an error whose description ends in "No internet".
        goOffline();
        PushNotificationRegistrationIntentService.setGCMNotificationSenderID(SENDER);
        push.registerForRemoteNotifications(8);
        error = (PlatformError) App.await("nativeOnPushTokenReceived", 2).get(1).arg(2);
        assertTrue(error.getDescription().endsWith("No internet"));

        // Without Play services, register 9 gives code 2.
        shadowOf(m_app.getPackageManager()).deletePackage("com.google.android.gms");
        push.registerForRemoteNotifications(9);
        assertEquals(2, ((PlatformError) App.await("nativeOnPushTokenReceived", 3).get(2).arg(2)).getCode());
    }

    @Test
    public void theAppLaunchReportsACachedTokenToTheListenersAndNothingWithout() throws Exception {
        // The first register fetches and caches the token; listeners hear it once.
        new PushNotifications().registerForRemoteNotifications(9);
        App.await("nativeOnPushTokenReceived");
        new PushNotifications();
        // A new instance plus an app launch reports the cached token again. The test waits up to 5
        // seconds for a second entry, then 200 ms more, so that any third report would also be
        // caught by the exact comparison.
        App.launch();
        long deadline = System.currentTimeMillis() + 5000;
        while (m_tokensHeard.size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        assertEquals(asList(tokenFor(SENDER) + " google", tokenFor(SENDER) + " google"), m_tokensHeard);
    }

    @Test
    public void aDeliveredMessageIsPostedAndHandedToTheEngine() {
        App.launch();
        // Message text is read from the first matching key among "alert" and "message", and the
        // sound from "sound".
        NotificationManager.setMessageKeys(new String[] { "alert", "message" });
        NotificationManager.setSoundKeys(new String[] { "sound" });
        Intent message = new Intent(GcmListenerService.ACTION_RECEIVE)
            .putExtra("from", SENDER).putExtra("message", "Your crops are ready").putExtra("sound", "harvest.ogg");
        // startCommand delivers the GCM receive intent to the listener service.
        Robolectric.buildService(PushNotificationListenerService.class, message).create().startCommand(0, 1);

        Notification notification = (Notification) Engine.calls("nativeOnNotificationReceived").get(0).arg(0);
        assertEquals(Notification.Type.REMOTE, notification.getType());
        assertEquals("Your crops are ready", notification.getMessage());
        assertEquals("harvest.ogg", notification.getSoundResourceFileName());
        // Params are a flat key-value array, so a value follows its key. The sender's "from" entry
        // is left out.
        List<String> params = asList(notification.getParams());
        assertEquals("Your crops are ready", params.get(params.indexOf("message") + 1));
        assertFalse(params.contains("from"));

        android.app.NotificationManager system = (android.app.NotificationManager) m_app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The system notification is looked up by the notification's identifier as tag and its
        // fired id.
        android.app.Notification posted = shadowOf(system).getNotification(notification.getIdentifier(), notification.getFiredNotificationId());
        assertNotNull(posted);
        assertEquals("Your crops are ready", posted.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        // The sound file is mapped to a raw resource without its extension: "harvest.ogg" becomes
        // raw/harvest.
        assertEquals("android.resource://com.eltanix.app/raw/harvest", posted.sound.toString());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        // Tapping the notification opens the Play services gate activity.
        assertEquals(CheckGooglePlayServicesVersionActivity.class.getName(), opens.getComponent().getClassName());

        // A message with none of the message keys is neither posted nor sent to the engine;
        // "Notification 4: Message Not Found" is logged instead.
        Intent silent = new Intent(GcmListenerService.ACTION_RECEIVE).putExtra("from", SENDER).putExtra("title", "no text");
        Robolectric.buildService(PushNotificationListenerService.class, silent).create().startCommand(0, 2);
        assertEquals(1, shadowOf(system).size());
        assertEquals(1, Engine.calls("nativeOnNotificationReceived").size());
        assertTrue(errorLogged("Notification 4: Message Not Found"));
    }
}
