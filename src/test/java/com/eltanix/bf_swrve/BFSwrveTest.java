/*
 * Drives the Swrve bridge under Robolectric and checks, user by user, the ordered events
 * SwrveService received, plus the native callbacks logged in Engine. Each test starts from an
 * emptied service and a freshly launched MainActivity, so nothing from one test shows up in the
 * next. received and canonical reduce each event to one line, its type first and its remaining
 * members sorted, so the expected lists do not depend on timestamps or key order. idle runs the
 * main looper, which delivers the answers the bridge posts there.
 */
package com.eltanix.bf_swrve;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.eltanix.app.MainActivity;
import com.eltanix.bf_core.application.ApplicationContext;
import com.eltanix.bf_core.application.DeepLinkData;
import com.eltanix.engine.App;
import com.eltanix.engine.Engine;
import com.swrve.sdk.SwrveService;
import com.swrve.sdk.messaging.SwrveActionType;
import com.swrve.sdk.messaging.SwrveButton;
import com.swrve.sdk.messaging.SwrveMessage;
import com.swrve.sdk.messaging.SwrveMessageFormat;
import com.swrve.sdk.messaging.SwrveOrientation;
import com.swrve.sdk.messaging.view.SwrveDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BFSwrveTest {
    /**
     * Kept as the controller, not the activity, so a test can pause and resume the activity and
     * reach its launch intent through get().
     */
    private ActivityController<MainActivity> m_main;

    @Before
    public void setUp() {
        // SwrveService is reached only through static calls, so it is cleared here to keep one
        // test's events and data out of the next. App.launch likewise clears the Engine call log.
        SwrveService.clear();
        m_main = App.launch();
    }

    /** What the service received from the user (any user for null), an event a line: its type and members, keys sorted. */
    private static List<String> received(String user) {
        List<String> lines = new ArrayList<>();
        for (JSONObject event : SwrveService.getEvents()) {
            // optString gives an empty string for an event with no user, so such events appear
            // only in the listing for null.
            if (user == null || user.equals(event.optString("user"))) {
                // Example: an event with type event, user player-2, name quest and payload {id:q1}
                // becomes the line "event {name:quest,payload:{id:q1}}".
                lines.add(event.optString("type") + " " + canonical(event, true));
            }
        }
        return lines;
    }

    /**
     * Renders a value with the keys of each JSON object sorted, recursively. event is true only at
     * the top level, where type, time and user are dropped: received already prints the type and
     * filters on the user, and the time is left out of the comparison.
     */
    private static String canonical(Object value, boolean event) {
        if (!(value instanceof JSONObject)) {
            // A value that is not an object prints through String.valueOf, so JSONObject.NULL
            // shows as null, as in the expected {class:null}.
            return String.valueOf(value);
        }
        JSONObject json = (JSONObject) value;
        List<String> keys = new ArrayList<>();
        json.keys().forEachRemaining(keys::add);
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            if (!event || !asList("type", "time", "user").contains(key)) {
                // Nested objects keep every key because the recursive call passes false. Entries
                // are joined with commas, with none before the first.
                text.append(text.length() == 0 ? "" : ",").append(key).append(':').append(canonical(json.opt(key), false));
            }
        }
        return "{" + text + "}";
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sessionsStartReplayTheTokenProcessTheLaunchIntentAndEndBeforeTheNext() {
        BFSwrve swrve = new BFSwrve(true);
        // The token arrives before any session exists. The expected device_update shows it
        // replayed once player-1's session starts.
        ApplicationContext.getLifecycleProvider().onPushTokenReceived("early-token", "google");
        // The _p extra on the launch intent is expected to appear in the name of the engaged
        // event, as Push-77.
        m_main.get().getIntent().putExtra("_p", "77");

        swrve.startSessionForUser(1, "api-key", "player-1");
        // Starting a second session is expected to close player-1's session, which is why
        // session_end is the last line of that user's list.
        swrve.startSession(1, "api-key");
        assertEquals(asList(
            "session_start {}",
            "device_update {attributes:{swrve.app_version:1.0,swrve.gcm_token:early-token,swrve.os_version:15}}",
            "event {name:Swrve.Messages.Push-77.engaged}",
            "session_end {}"), received("player-1"));

        swrve.dispose();
        List<String> all = received(null);
        assertEquals("session_end {}", all.get(all.size() - 1));
        // After dispose the last event overall is a session_end. Three events are not player-1's,
        // and they come from the session begun by the plain startSession call.
        assertEquals(3, all.size() - received("player-1").size());
        ApplicationContext.getLifecycleProvider().onPushTokenReceived("late-token", "google");
        swrve.startSession(1, "api-key");
        swrve.endCurrentSession();
        // Once the bridge is disposed, the token pushed afterwards is not expected anywhere in the
        // log, even though a session is started and ended again.
        assertFalse(received(null).toString().contains("late-token"));
    }

    @Test
    public void eventsReachTheServiceWithTheirPayloadsOnceSent() {
        BFSwrve swrve = new BFSwrve(false);
        swrve.startSessionForUser(1, "api-key", "player-2");
        swrve.sendEvent("level_up");
        swrve.sendEvent("quest", new HashMap<>(Collections.singletonMap("id", "q1")));
        swrve.sendEvent("boss", new String[] { "hp" }, new String[] { "100" });
        // The expected line shows the price 2.99f as cost 2, so the fractional price is cut to a
        // whole number.
        swrve.sendPurchasedItemEvent("sword", "gold", 2.99f, 3);
        swrve.sendCurrencyGivenEvent("gold", 10.5f);
        // Rewards are keyed by name. The item arrays pair sword with 1 and the currency arrays
        // pair gold with 100, and the expected rewards object tags each as item or currency.
        swrve.sendUnvalidatedIAPEvent(new String[] { "sword" }, new long[] { 1 }, new String[] { "gold" }, new long[] { 100 }, 0.99, "USD", "starter_pack", 1);
        swrve.associateUserInformation("level", "5");
        swrve.associateUserInformation(new String[] { "class" }, new String[] { "mage" });
        // Disassociating is expected to send the attribute with a JSON null value.
        swrve.disassociateUserInformation(new String[] { "class" });
        // Nothing reaches the service before the session ends, so the events queued above are
        // checked only after endCurrentSession.
        assertTrue(SwrveService.getEvents().isEmpty());
        swrve.endCurrentSession();

        assertEquals(asList(
            "session_start {}",
            "event {name:level_up}",
            "event {name:quest,payload:{id:q1}}",
            "event {name:boss,payload:{hp:100}}",
            "purchase {cost:2,currency:gold,item:sword,quantity:3}",
            "currency_given {given_amount:10.5,given_currency:gold}",
            "iap {app_store:google,cost:0.99,local_currency:USD,product_id:starter_pack,quantity:1,rewards:{gold:{amount:100,type:currency},sword:{amount:1,type:item}}}",
            "user {attributes:{level:5}}",
            "user {attributes:{class:mage}}",
            "user {attributes:{class:null}}",
            "session_end {}"), received("player-2"));
    }

    @Test
    public void refreshResourcesAnswersOnceTheyArriveAndTimesOutAfterTenSeconds() {
        // The resource is in place before the session starts, so the first refresh finds it.
        SwrveService.putResource("shop", Collections.singletonMap("discount", "10"));
        BFSwrve swrve = new BFSwrve(false);
        swrve.startSession(1, "api-key");
        swrve.refreshResources(3);
        idle();
        // Engine records the long handle and the int code boxed, so they compare equal to 3L and
        // 0. Code 0 is what the successful refresh answers.
        assertEquals(asList(3L, 0), asList(Engine.calls("nativeResponseCodeCallback").get(0).args));
        assertEquals("10", swrve.getResourceAttributeAsString("shop", "discount"));
        // A missing attribute and a missing resource both come back as null.
        assertNull(swrve.getResourceAttributeAsString("shop", "price"));
        assertNull(swrve.getResourceAttributeAsString("bank", "discount"));

        // With no active network, the next refresh does not answer on idle.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        swrve.refreshResources(4);
        idle();
        // Idling alone delivers nothing. Only advancing the looper clock by ten seconds brings the
        // call, with handle 4 and code 1.
        assertEquals(1, Engine.calls("nativeResponseCodeCallback").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, Engine.calls("nativeResponseCodeCallback").size());
        assertEquals(asList(4L, 1), asList(Engine.calls("nativeResponseCodeCallback").get(1).args));
    }

    @Test
    public void aTriggeredMessageShowsPausesOpensCustomLinksAndReportsThemWhenDismissed() {
        // Message 9 has a landscape and a portrait format, and message 10 has only a landscape
        // one. The expected failure text shows the device is in portrait, so message 9 shows its
        // portrait buttons and message 10 cannot show.
        SwrveService.putCampaign("shop_opened", new SwrveMessage(9, asList(
            new SwrveMessageFormat(SwrveOrientation.Landscape, asList(new SwrveButton("Wide", SwrveActionType.Custom, "eltanix://wide"))),
            new SwrveMessageFormat(SwrveOrientation.Portrait, asList(
                new SwrveButton("Shop", SwrveActionType.Custom, "eltanix://shop"),
                new SwrveButton("Close", SwrveActionType.Dismiss, ""))))));
        SwrveService.putCampaign("level_won", new SwrveMessage(10, asList(
            new SwrveMessageFormat(SwrveOrientation.Landscape, asList(new SwrveButton("Wide", SwrveActionType.Dismiss, ""))))));
        BFSwrve swrve = new BFSwrve(false);
        swrve.startSessionForUser(1, "api-key", "player-3");
        // Resources are refreshed and the looper idled before any campaign is queried.
        swrve.refreshResources(1);
        idle();
        assertTrue(swrve.canShowInAppMessageForEvent("shop_opened"));
        // An event with no campaign cannot show a message.
        assertFalse(swrve.canShowInAppMessageForEvent("shop_closed"));

        swrve.sendEvent("shop_opened");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SwrveDialog && dialog.isShowing());
        // The dialog's content view holds one group whose children are the format's buttons in
        // order, so child 0 is Shop and child 1 is Close.
        ViewGroup buttons = (ViewGroup) dialog.findViewById(android.R.id.content);
        buttons = (ViewGroup) buttons.getChildAt(0);
        // A custom button opens its link as an ACTION_VIEW intent started from the main activity.
        buttons.getChildAt(0).performClick();
        Intent opened = shadowOf(m_main.get()).getNextStartedActivity();
        assertEquals(asList(Intent.ACTION_VIEW, "eltanix://shop"), asList(opened.getAction(), opened.getDataString()));
        buttons.getChildAt(1).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The dismissal reports the custom links clicked while the message was up, here only the
        // Shop link.
        DeepLinkData[] links = (DeepLinkData[]) Engine.calls("nativeMessageDismissedCallback").get(0).arg(0);
        assertEquals(1, links.length);
        assertEquals("eltanix://shop", links[0].getUri().toString());
        // The engine is told the app paused when the message showed and resumed when it closed.
        assertEquals(asList(true, false), asList(Engine.calls("nativeOnApplicationPause").get(0).arg(0), Engine.calls("nativeOnApplicationPause").get(1).arg(0)));

        swrve.sendEvent("shop_opened");
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Closing the message from code also reports a dismissal, making it the second.
        swrve.dismissInAppMessage();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(2, Engine.calls("nativeMessageDismissedCallback").size());

        swrve.sendEvent("level_won");
        swrve.endCurrentSession();
        // session_end is the last line, so the view_failed event for level_won sits second to
        // last.
        String failed = received("player-3").get(received("player-3").size() - 2);
        assertEquals("event {name:Swrve.Messages.view_failed,payload:{reason:No format for orientation Portrait in message 10}}", failed);
    }

    @Test
    public void googlePushTokensReachTheSessionAndResumeProcessesTheIntent() {
        BFSwrve swrve = new BFSwrve(true);
        swrve.startSessionForUser(1, "api-key", "player-4");
        // A token from a provider other than google is not expected in the session; only fcm-token
        // shows in device_update.
        ApplicationContext.getLifecycleProvider().onPushTokenReceived("apns-token", "apple");
        ApplicationContext.getLifecycleProvider().onPushTokenReceived("fcm-token", "google");
        m_main.get().getIntent().putExtra("_p", "88");
        // Pausing and resuming the activity makes the bridge read the intent's _p extra, which
        // gives the Push-88 engaged event.
        m_main.pause().resume();
        swrve.endCurrentSession();
        assertEquals(asList(
            "session_start {}",
            "device_update {attributes:{swrve.app_version:1.0,swrve.gcm_token:fcm-token,swrve.os_version:15}}",
            "event {name:Swrve.Messages.Push-88.engaged}",
            "session_end {}"), received("player-4"));
    }
}
