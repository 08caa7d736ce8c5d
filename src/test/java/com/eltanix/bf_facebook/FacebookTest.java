/*
 * Drives the Facebook bridge end to end under Robolectric against FacebookService. Each test seeds
 * it with three users, where u1 is friends with u2 and u3 and is signed in on the device. A test
 * calls the bridge with a request id, answers any screen it opens through accept or cancel, and
 * reads the engine callbacks that Engine records. In those callbacks the first argument is a
 * PlatformError or null, and the checks show the request id among the later ones. Engine.clear
 * between steps keeps each check to the callbacks of one request.
 */
package com.eltanix.bf_facebook;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.eltanix.app.MainActivity;
import com.eltanix.bf_core.application.DeepLinkData;
import com.eltanix.bf_core.error.PlatformError;
import com.eltanix.engine.App;
import com.eltanix.engine.Engine;
import com.facebook.FacebookActivity;
import com.facebook.FacebookService;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * The same id is passed to every Facebook instance, keys the seeded score and deferred app
     * link, and is expected as each logged event's _appId.
     */
    private static final String APP_ID = "100200300";

    private ActivityController<MainActivity> m_main;
    private Facebook m_facebook;

    @Before
    public void setUp() throws Exception {
        // The service is reset so every test starts from the same users, friendships and signed-in
        // user.
        FacebookService.clear();
        // Only u1 carries gender, birthday and token_for_business, which the PersonExtended check
        // reads back.
        FacebookService.putUser("u1", new JSONObject().put("name", "Ann Lee").put("first_name", "Ann").put("last_name", "Lee")
            .put("gender", "female").put("birthday", "02/01/1990").put("token_for_business", "tfb-1"));
        FacebookService.putUser("u2", new JSONObject().put("name", "Bob Roe").put("first_name", "Bob").put("last_name", "Roe"));
        FacebookService.putUser("u3", new JSONObject().put("name", "Cid Poe").put("first_name", "Cid").put("last_name", "Poe"));
        FacebookService.addFriends("u1", "u2");
        FacebookService.addFriends("u1", "u3");
        // Picks the user a login authenticates as; the loadMe test switches it to u2 and gets u2
        // back.
        FacebookService.signInOnDevice("u1");
        m_main = App.launch();
        // The second argument decides whether login asks for user_birthday: the screen lists it
        // here, and not for the instance built with false.
        m_facebook = new Facebook(APP_ID, true);
    }

    /**
     * Presses android.R.id.button1, the positive button, on the FacebookActivity screen the bridge
     * opened. It returns that screen so its message text can be checked.
     */
    private FacebookActivity accept() {
        return App.answer(m_main.get(), FacebookActivity.class, android.R.id.button1);
    }

    /**
     * Presses android.R.id.button2, the negative button, on the same kind of screen.
     */
    private FacebookActivity cancel() {
        return App.answer(m_main.get(), FacebookActivity.class, android.R.id.button2);
    }

    private static String shown(FacebookActivity screen) {
        return ((TextView) screen.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Use this only where arg(0) is a PlatformError; on a successful callback arg(0) is null.
     */
    private static int code(Engine.Call call) {
        return ((PlatformError) call.arg(0)).getCode();
    }

    /** Waits for the callback and clears the log for the next one. */
    private static Engine.Call next(String name) {
        Engine.Call call = App.await(name);
        Engine.clear();
        return call;
    }

    private void logOut() {
        m_facebook.logout();
        // Runs the main looper's queued work so the logout has taken effect before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void logIn() {
        m_facebook.login(1);
        accept();
        // Waiting through next also clears the log, so the calling test's checks start with an
        // empty record.
        next("nativeLoginCallback");
    }

    @Test
    public void loginOpensTheScreenAndEndsWithATokenUntilLogout() {
        // The launch and construction in setUp leave exactly one SDK-initialized callback.
        assertEquals(1, Engine.calls("nativeSDKInitializedCallback").size());
        m_facebook.login(1);
        // The second login arrives while the first still waits on its screen. It is refused at
        // once with RequestInFlight and its own id 2, while request 1 stays open.
        m_facebook.login(2);
        Engine.Call inFlight = Engine.calls("nativeLoginCallback").get(0);
        assertEquals(asList(FacebookResponse.RequestInFlight, 2L), asList(code(inFlight), inFlight.arg(1)));
        Engine.clear();
        // Cancelling answers the pending request 1 with UserCancelled. The screen lists
        // user_birthday because the bridge was built with true.
        assertTrue(shown(cancel()).contains("user_birthday"));
        Engine.Call cancelled = next("nativeLoginCallback");
        assertEquals(asList(FacebookResponse.UserCancelled, 1L), asList(code(cancelled), cancelled.arg(1)));
        assertFalse(m_facebook.isLoggedIn());

        m_facebook.login(3);
        accept();
        // A success carries exactly a null error and the request id: [null, 3].
        assertEquals(asList(null, 3L), asList(next("nativeLoginCallback").args));
        assertTrue(m_facebook.isLoggedIn());
        assertNotNull(m_facebook.getAccessToken());
        // Once logged in, login answers immediately with no screen, so the log is read directly
        // instead of awaited.
        m_facebook.login(4);
        assertEquals(asList(null, 4L), asList(Engine.calls("nativeLoginCallback").get(0).args));

        logOut();
        assertFalse(m_facebook.isLoggedIn());
        assertNull(m_facebook.getAccessToken());
    }

    @Test
    public void everyJobAnswersCode0WhenNotLoggedIn() {
        m_facebook.loadMe(1);
        m_facebook.loadFriends(2);
        m_facebook.loadFriendPhoto("u2", Facebook.PhotoSizeSmall, 3);
        m_facebook.postScore(10, 4);
        m_facebook.loadScore(5);
        m_facebook.loadFriendScores(6);
        m_facebook.deleteScore(7);
        m_facebook.shareLinkContent("", "", "", "https://example.com", "", Facebook.ShareLinkContentMode_NoUI, 8);
        m_facebook.sendAppRequest("Play", "", Facebook.AppRequestFilterNone, 9);
        // Nine jobs were started and one extra call is the SDK-initialized one from setUp. So each
        // job answered exactly once, synchronously.
        assertEquals(9, Engine.calls().size() - 1);
        for (Engine.Call call : Engine.calls()) {
            if (!call.name.equals("nativeSDKInitializedCallback")) {
                assertEquals(call.toString(), FacebookResponse.NotLoggedIn, code(call));
            }
        }
    }

    @Test
    public void loadMeGivesThePersonWithTheBirthdayOnlyWhenAsked() {
        logIn();
        m_facebook.loadMe(5);
        Engine.Call me = next("nativeLoadMeCallback");
        Person person = (Person) me.arg(1);
        PersonExtended extended = (PersonExtended) me.arg(2);
        assertEquals(asList("u1", "Ann Lee", "Ann", "Lee"), asList(person.getId(), person.getName(), person.getFirstName(), person.getLastName()));
        assertEquals(asList("female", "tfb-1", "02/01/1990"), asList(extended.getGender(), extended.getTokenForBusiness(), extended.getBirthday()));

        logOut();
        // A bridge built with false does not ask for user_birthday, so u2's login screen omits it
        // and the extended birthday comes back empty.
        m_facebook = new Facebook(APP_ID, false);
        FacebookService.signInOnDevice("u2");
        m_facebook.login(6);
        assertFalse(shown(accept()).contains("user_birthday"));
        next("nativeLoginCallback");
        m_facebook.loadMe(7);
        Engine.Call other = next("nativeLoadMeCallback");
        assertEquals("u2", ((Person) other.arg(1)).getId());
        assertEquals("", ((PersonExtended) other.arg(2)).getBirthday());
    }

    @Test
    public void loadFriendsAsksThePermissionAndGathersEveryPage() throws Exception {
        logIn();
        m_facebook.loadFriends(2);
        // Friends need user_friends on a screen of their own. Cancelling it gives PermissionDenied
        // rather than UserCancelled.
        assertTrue(shown(cancel()).contains("user_friends"));
        assertEquals(FacebookResponse.PermissionDenied, code(next("nativeLoadFriendsCallback")));

        // With a page size of 1, u1's two friends arrive on two pages. The array still holds u2
        // and u3 in order, so every page was followed.
        FacebookService.setPageSize(1);
        m_facebook.loadFriends(3);
        accept();
        Person[] friends = (Person[]) next("nativeLoadFriendsCallback").arg(1);
        assertEquals(asList("u2", "u3"), asList(friends[0].getId(), friends[1].getId()));

        FacebookService.putUser("u4", new JSONObject().put("name", "Dee"));
        logOut();
        FacebookService.signInOnDevice("u4");
        logIn();
        // After logging in again as u4 the permission screen appears again. u4 has no friends, so
        // the answer has a null error and a null array rather than an empty one.
        m_facebook.loadFriends(4);
        accept();
        Engine.Call none = next("nativeLoadFriendsCallback");
        assertNull(none.arg(0));
        assertNull(none.arg(1));

        // u5 has no name, and Person reads name with getString, so building u5 fails. No screen is
        // answered here because user_friends was granted in the previous request.
        FacebookService.putUser("u5", new JSONObject());
        FacebookService.addFriends("u4", "u5");
        m_facebook.loadFriends(5);
        // Gathering the answers checks that exactly one arrived and that it is PlatformError.
        List<Engine.Call> answers = App.await("nativeLoadFriendsCallback", 1);
        assertEquals(1, answers.size());
        assertEquals(FacebookResponse.PlatformError, code(answers.get(0)));
    }

    @Test
    public void loadFriendPhotoDownloadsThePictureOfTheSizeAsked() throws Exception {
        final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        // The server returns these bytes for u2, and the callback must hand back the same array.
        final byte[] png = { (byte) 0x89, 'P', 'N', 'G' };
        // Port 0 lets the system choose a free loopback port, which is read back from
        // server.getAddress() below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            boolean found = exchange.getRequestURI().getPath().equals("/u2.png");
            // A length of -1 sends no body, which is used for the 404.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(found ? png : new byte[0]);
            }
        });
        server.start();
        try {
            String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
            FacebookService.putPicture("u2", base + "/u2.png");
            FacebookService.putPicture("u3", base + "/u3.png");
            logIn();
            // The first photo load opens a screen that must be accepted. The later ones go
            // straight through.
            m_facebook.loadFriendPhoto("u2", Facebook.PhotoSizeLarge, 2);
            accept();
            assertArrayEquals(png, (byte[]) next("nativeLoadFriendPhotoCallback").arg(1));
            m_facebook.loadFriendPhoto("u2", 100, 50, 3);
            assertEquals(3L, next("nativeLoadFriendPhotoCallback").arg(2));
            // Sizes become query strings: PhotoSizeLarge becomes type=large, and an explicit 100
            // by 50 becomes width=100&height=50.
            assertEquals(asList("/u2.png?type=large", "/u2.png?width=100&height=50"), asked);

            m_facebook.loadFriendPhoto("u3", Facebook.PhotoSizeSquare, 4);
            Engine.Call missing = next("nativeLoadFriendPhotoCallback");
            assertEquals(FacebookResponse.Failed, code(missing));
            // createPlatformError joins Failed's message and the description, giving "Failed" + ":
            // " + "HTTP response code: 404".
            assertEquals("Failed: HTTP response code: 404", ((PlatformError) missing.arg(0)).getDescription());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void scoresArePostedLoadedListedAndDeleted() {
        // u2's score is seeded before login so that the friend scores hold a second entry.
        FacebookService.putScore(APP_ID, "u2", 99);
        logIn();
        m_facebook.loadScore(2);
        // u1 has no score yet, which loads as 0.
        assertEquals(0L, next("nativeLoadScoreCallback").arg(1));
        m_facebook.postScore(42, 3);
        // Posting a score first asks for publish_actions on a screen.
        assertTrue(shown(accept()).contains("publish_actions"));
        assertEquals(asList(null, 3L), asList(next("nativeResponseCallback").args));
        m_facebook.loadMe(4);
        next("nativeLoadMeCallback");
        m_facebook.loadScore(5);
        assertEquals(42L, next("nativeLoadScoreCallback").arg(1));

        m_facebook.loadFriendScores(6);
        Score[] scores = (Score[]) next("nativeLoadFriendScoresCallback").arg(1);
        // Friend scores come highest first and include the signed-in user: u2's 99 before u1's 42.
        assertEquals(asList("u2 Bob Roe 99", "u1 Ann Lee 42"), asList(
            scores[0].getId() + " " + scores[0].getName() + " " + scores[0].getScore(),
            scores[1].getId() + " " + scores[1].getName() + " " + scores[1].getScore()));

        m_facebook.deleteScore(7);
        assertNull(next("nativeResponseCallback").arg(0));
        m_facebook.loadScore(8);
        // After the delete, the score reads as 0 again.
        assertEquals(0L, next("nativeLoadScoreCallback").arg(1));
    }

    @Test
    public void shareLinkContentShowsTheFirstModeThatCanShowOrPostsWithoutUI() throws Exception {
        logIn();
        m_facebook.setShareDialogModePriorityList(new String[] { "NATIVE" });
        m_facebook.shareLinkContent("Title", "", "", "https://example.com/a", "", Facebook.ShareLinkContentMode_ShareDialog, 2);
        // NATIVE is the only listed mode and none can show, so the share fails with no screen to
        // answer.
        assertEquals(FacebookResponse.Failed, code(next("nativeResponseCallback")));

        m_facebook.setShareDialogModePriorityList(new String[] { "NATIVE", "WEB" });
        m_facebook.shareLinkContent("Title", "Text", "Nice", "https://example.com/a", "https://example.com/a.png", Facebook.ShareLinkContentMode_ShareDialog, 3);
        // WEB is the first listed mode that can show, and the screen names it.
        assertTrue(shown(accept()).contains("mode: WEB"));
        assertEquals(asList(null, 3L), asList(next("nativeResponseCallback").args));
        JSONObject post = FacebookService.getFeed().get(0);
        // The arguments land in the post as follows: title becomes name, text becomes description,
        // the third becomes quote, and the image URL becomes picture.
        assertEquals(asList("u1", "https://example.com/a", "Title", "Text", "https://example.com/a.png", "Nice"),
            asList(post.get("from"), post.get("link"), post.get("name"), post.get("description"), post.get("picture"), post.get("quote")));
        m_facebook.shareLinkContent("", "", "", "https://example.com/b", "", Facebook.ShareLinkContentMode_ShareDialog, 4);
        cancel();
        assertEquals(FacebookResponse.UserCancelled, code(next("nativeResponseCallback")));

        m_facebook.shareLinkContent("", "", "", "https://example.com/c", "", Facebook.ShareLinkContentMode_MessageDialog, 5);
        // The message dialog mode answers NotSupported with no screen.
        assertEquals(FacebookResponse.NotSupported, code(next("nativeResponseCallback")));
        m_facebook.shareLinkContent("", "", "Quote", "https://example.com/d", "", Facebook.ShareLinkContentMode_NoUI, 6);
        // NoUI with a quote also answers NotSupported synchronously, so the log is read without
        // waiting.
        assertEquals(FacebookResponse.NotSupported, code(Engine.calls("nativeResponseCallback").get(0)));
        Engine.clear();

        m_facebook.shareLinkContent("", "", "", "https://example.com/e", "", Facebook.ShareLinkContentMode_NoUI, 7);
        // NoUI without a quote posts directly once publish_actions is granted. The post is second
        // in the feed, after the WEB share.
        assertTrue(shown(accept()).contains("publish_actions"));
        assertEquals(asList(null, 7L), asList(next("nativeResponseCallback").args));
        assertEquals("https://example.com/e", FacebookService.getFeed().get(1).get("link"));
    }

    @Test
    public void appRequestsOpenTheRequestScreenWithTheFacebookApp() throws Exception {
        logIn();
        m_facebook.sendAppRequest("Play with me", "gift:1", Facebook.AppRequestFilterUsers, 2);
        // Before the app package is installed, app requests answer NotSupported.
        assertEquals(FacebookResponse.NotSupported, code(next("nativeResponseCallback")));

        App.installPackage("com.facebook.katana");
        m_facebook.sendAppRequest("Play with me", "gift:1", Facebook.AppRequestFilterUsers, 3);
        m_facebook.sendAppRequestTo("u2", "Help", "", 4);
        Engine.Call inFlight = Engine.calls("nativeResponseCallback").get(0);
        // A request made while request 3 waits on its screen is refused with RequestInFlight and
        // its id 4.
        assertEquals(asList(FacebookResponse.RequestInFlight, 4L), asList(code(inFlight), inFlight.arg(1)));
        Engine.clear();
        String screen = shown(accept());
        // AppRequestFilterUsers shows on the screen as filters: app_users.
        assertTrue(screen.contains("message: Play with me") && screen.contains("data: gift:1") && screen.contains("filters: app_users"));
        assertEquals(asList(null, 3L), asList(next("nativeResponseCallback").args));

        m_facebook.sendAppRequest("Join", "", Facebook.AppRequestFilterNonUsers, 5);
        accept();
        next("nativeResponseCallback");
        m_facebook.sendAppRequestTo("u2", "Help", "", 6);
        accept();
        next("nativeResponseCallback");
        m_facebook.sendAppRequestToMultiple(new String[] { "u2", "u3" }, "Race", "", 7);
        accept();
        next("nativeResponseCallback");
        m_facebook.sendAppRequestToMultiple(new String[] { "u3" }, "Race", "", 8);
        cancel();
        assertEquals(FacebookResponse.UserCancelled, code(next("nativeResponseCallback")));

        List<String> requests = new ArrayList<>();
        for (JSONObject request : FacebookService.getAppRequests()) {
            requests.add(request.get("message") + " " + request.opt("filters") + " " + request.get("to"));
        }
        // Only accepted requests are stored, so the cancelled Race to u3 is absent. Filtered
        // requests have an empty to list, and targeted ones have no filters, which opt turns into
        // null.
        assertEquals(asList("Play with me app_users []", "Join app_non_users []", "Help null [\"u2\"]", "Race null [\"u2\",\"u3\"]"), requests);
    }

    @Test
    public void appEventsReachTheLogOnlyAfterEnable() throws Exception {
        // A pause and resume before enable logs no event.
        m_main.pause().stop().restart().resume();
        assertTrue(FacebookService.getAppEvents().isEmpty());

        m_facebook.enable();
        m_facebook.logEvent("level_up", new String[] { "level" }, new String[] { "3" });
        m_facebook.logEvent("spent", 5.5, new String[0], new String[0]);
        m_facebook.logPurchase(0.5, "EUR", new String[] { "sku" }, new String[] { "gems" });
        m_facebook.setLimitEventAndDataUsage(true);
        assertTrue(m_facebook.getLimitEventAndDataUsage());
        // With limiting on, the event records application_tracking_enabled false.
        m_facebook.logEvent("limited", new String[0], new String[0]);
        m_facebook.enable();
        // The second enable logs its activate event while the limit is still on and then clears
        // the limit. So that activate reads false, and the deactivate and activate from the next
        // pause and resume read true.
        assertFalse(m_facebook.getLimitEventAndDataUsage());
        m_main.pause().stop().restart().resume();
        m_facebook.disable();
        // disable turns the limit back on.
        assertTrue(m_facebook.getLimitEventAndDataUsage());

        List<String> logged = new ArrayList<>();
        for (JSONObject event : FacebookService.getAppEvents()) {
            assertEquals(APP_ID, event.get("_appId"));
            // opt gives null for events with no value to sum, which is where "null" in the
            // expected strings comes from.
            logged.add(event.get("_eventName") + " " + event.get("application_tracking_enabled") + " " + event.opt("_valueToSum"));
        }
        assertEquals(asList(
            "fb_mobile_activate_app true null",
            "level_up true null",
            "spent true 5.5",
            "fb_mobile_purchase true 0.5",
            "limited false null",
            "fb_mobile_activate_app false null",
            "fb_mobile_deactivate_app true null",
            "fb_mobile_activate_app true null"), logged);
        assertEquals("3", FacebookService.getAppEvents().get(1).get("level"));
        JSONObject purchase = FacebookService.getAppEvents().get(3);
        // The purchase keeps its parameter keys, and its currency is stored under fb_currency.
        assertEquals(asList("gems", "EUR"), asList(purchase.get("sku"), purchase.get("fb_currency")));
    }

    @Test
    public void theFirstEnableHandsTheDeferredAppLinkToTheEngine() throws Exception {
        m_facebook.enable();
        // With no deferred link stored, enable hands nothing to the engine. The sleep and idle
        // give any background work and posted callback time to arrive.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Engine.calls("nativeOnHandleUrl").isEmpty());

        Bundle extras = new Bundle();
        extras.putString("campaign", "spring");
        FacebookService.putDeferredAppLink(APP_ID, "eltanix://level/3", extras);
        m_facebook.enable();
        Thread.sleep(200);
        // A link stored after this instance's first enable is not delivered by its second enable.
        assertTrue(Engine.calls("nativeOnHandleUrl").isEmpty());

        Facebook other = new Facebook(APP_ID, false);
        // A new instance's first enable does deliver the stored link.
        other.enable();
        Uri link = ((DeepLinkData) App.await("nativeOnHandleUrl").arg(0)).getUri();
        assertEquals("eltanix://level/3", link.buildUpon().clearQuery().build().toString());
        // al_applink_data holds JSON with the target URL and the extras bundle as a nested object.
        JSONObject data = new JSONObject(link.getQueryParameter("al_applink_data"));
        assertEquals("eltanix://level/3", data.getString("target_url"));
        assertEquals("spring", data.getJSONObject("extras").getString("campaign"));
    }
}
