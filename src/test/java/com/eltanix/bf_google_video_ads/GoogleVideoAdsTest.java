/*
 * Tests GoogleVideoAds against the AdServer fake and the Engine call recorder. setUp defines two
 * ad units, "unit-a" paying 50 coins and "unit-b" paying 2 gems, launches the app and enables the
 * ads. Each operation answers through a named native callback whose arguments the tests read back;
 * the results are preload, readiness, show with reward, and errors as PlatformError codes from
 * GoogleVideoAdsResponse. The tests also check that only one preload is served at a time, that
 * later ones are answered or queued, and that cancelPreload answers at once and discards the late
 * result.
 */
package com.eltanix.bf_google_video_ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.eltanix.bf_core.application.ApplicationContext;
import com.eltanix.bf_core.error.PlatformError;
import com.eltanix.engine.App;
import com.eltanix.engine.Engine;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.unity.UnityAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdServer;
import com.jirbo.adcolony.AdColonyAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GoogleVideoAdsTest {
    /** A mediation adapter that another module registers. */
    static class OtherAdapter {
    }

    private GoogleVideoAds m_ads;

    @Before
    public void setUp() {
        // Clears requests left by earlier tests, since the tests index and count
        // AdServer.getRequests().
        AdServer.clear();
        AdServer.putAdUnit("unit-a", "coins", 50);
        AdServer.putAdUnit("unit-b", "gems", 2);
        App.launch();
        m_ads = new GoogleVideoAds();
        m_ads.enable();
    }

    /**
     * Drains the main looper so queued callbacks run, then returns the most recent call with that
     * name. If no such call exists, get(-1) throws.
     */
    private static Engine.Call last(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<Engine.Call> calls = Engine.calls(name);
        return calls.get(calls.size() - 1);
    }

    /**
     * Reads the error code from a callback argument; the argument must be a PlatformError.
     */
    private static int code(Engine.Call call, int index) {
        return ((PlatformError) call.arg(index)).getCode();
    }

    /**
     * Preloads with the given handle and asserts a null error. It then shows with handle + 1 and
     * returns the dialog that is showing, whose buttons end the ad.
     */
    private AlertDialog preloadAndShow(String unit, long handle) {
        m_ads.preloadAd(handle, unit);
        assertNull(last("nativePreloadAdCallback").arg(1));
        m_ads.showIncentivizedVideoAd(handle + 1, unit);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        return ad;
    }

    @Test
    public void aPreloadedAdIsReadyAndWatchedToTheEndRewards() {
        // The list holds a non-class entry; the request is still expected to succeed with
        // OtherAdapter's extras set, so such entries must be skipped.
        ApplicationContext.set("__runtime_ad_mod_video_mediator_classes", asList(OtherAdapter.class, "not a class"));
        AlertDialog ad = preloadAndShow("unit-a", 1);
        AdRequest request = AdServer.getRequests().get(0);
        for (Class<?> adapter : asList(OtherAdapter.class, AdColonyAdapter.class, UnityAdapter.class, AdMobAdapter.class)) {
            // Every adapter, registered or built-in, gets "_noRefresh" set to true in the first
            // request.
            assertTrue(request.getNetworkExtrasBundle(adapter).getBoolean("_noRefresh"));
        }

        ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Engine.Call shown = last("nativeShowVideoCallback");
        // The positive button plays the ad to the end. The callback carries show handle 2,
        // unit-a's reward 50.0 and "coins", and a null error.
        assertEquals(asList(2L, 50.0f, "coins", null), asList(shown.args));

        // The shown ad is used up, so unit-a is no longer ready.
        m_ads.isAdReady(3, "unit-a");
        assertEquals(false, last("nativeIsAdReadyCallback").arg(1));
    }

    @Test
    public void isAdReadyOnlyForTheLoadedUnit() {
        m_ads.preloadAd(1, "unit-a");
        assertNull(last("nativePreloadAdCallback").arg(1));
        m_ads.isAdReady(2, "unit-a");
        assertEquals(true, last("nativeIsAdReadyCallback").arg(1));
        // An ad is loaded, but only for unit-a, so unit-b reports not ready.
        m_ads.isAdReady(3, "unit-b");
        assertEquals(false, last("nativeIsAdReadyCallback").arg(1));
    }

    @Test
    public void preloadAnswersNoFillInFlightAndAlreadyLoaded() {
        // "unit-z" is not defined in AdServer, so this request ends in no fill. The second preload
        // arrives while the first is in flight.
        m_ads.preloadAd(1, "unit-z");
        m_ads.preloadAd(2, "unit-a");
        // Read without idling: the in-flight rejection for handle 2 is recorded at once, before
        // the no-fill answer for handle 1, which only arrives when last() drains the looper.
        Engine.Call inFlight = Engine.calls("nativePreloadAdCallback").get(0);
        assertEquals(2L, inFlight.arg(0));
        assertEquals(GoogleVideoAdsResponse.RequestInFlight, code(inFlight, 1));
        Engine.Call noFill = last("nativePreloadAdCallback");
        assertEquals(1L, noFill.arg(0));
        assertEquals(GoogleVideoAdsResponse.PlatformError, code(noFill, 1));
        assertTrue(((PlatformError) noFill.arg(1)).getDescription().endsWith("error code: 3 with reason: No fill"));

        m_ads.preloadAd(3, "unit-a");
        assertNull(last("nativePreloadAdCallback").arg(1));
        // Preloading an already loaded unit answers success with no new request. The two requests
        // are unit-z and the unit-a preload with handle 3.
        m_ads.preloadAd(4, "unit-a");
        assertEquals(4L, last("nativePreloadAdCallback").arg(0));
        assertNull(last("nativePreloadAdCallback").arg(1));
        assertEquals(2, AdServer.getRequests().size());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the next preload fail with error code 2, "Network Error".
        shadowOf(connectivity).setActiveNetworkInfo(null);
        m_ads.preloadAd(5, "unit-b");
        assertTrue(((PlatformError) last("nativePreloadAdCallback").arg(1)).getDescription().endsWith("error code: 2 with reason: Network Error"));
    }

    @Test
    public void showAnswersCancelledNotAvailableAndMismatch() {
        // The show callback puts the error in argument 3, after handle, amount and type. Showing
        // before any preload gives AdNotAvailable.
        m_ads.showIncentivizedVideoAd(1, "unit-a");
        assertEquals(GoogleVideoAdsResponse.AdNotAvailable, code(last("nativeShowVideoCallback"), 3));

        m_ads.preloadAd(2, "unit-a");
        assertNull(last("nativePreloadAdCallback").arg(1));
        // unit-a is loaded, so a show for unit-b gives AdUnitMismatch.
        m_ads.showIncentivizedVideoAd(3, "unit-b");
        assertEquals(GoogleVideoAdsResponse.AdUnitMismatch, code(last("nativeShowVideoCallback"), 3));

        // The negative button closes the ad early: amount 0.0, a null type and UserCancelled.
        preloadAndShow("unit-a", 4).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Engine.Call closed = last("nativeShowVideoCallback");
        assertEquals(asList(5L, 0.0f, null), asList(closed.arg(0), closed.arg(1), closed.arg(2)));
        assertEquals(GoogleVideoAdsResponse.UserCancelled, code(closed, 3));
    }

    @Test
    public void cancelPreloadAnswersAtOnceDropsTheLateResultAndStartsTheNextPreloadAfterIt() {
        m_ads.preloadAd(1, "unit-a");
        // The cancel answers preload 1 with PreloadCancelled without any idling. Preload 2 then
        // waits behind unit-a's unfinished request.
        m_ads.cancelPreload();
        assertEquals(GoogleVideoAdsResponse.PreloadCancelled, code(Engine.calls("nativePreloadAdCallback").get(0), 1));
        m_ads.preloadAd(2, "unit-b");
        shadowOf(Looper.getMainLooper()).idle();

        // After idling there are only two preload callbacks: the late unit-a result is dropped,
        // and the queued unit-b preload succeeds.
        assertEquals(2, Engine.calls("nativePreloadAdCallback").size());
        assertEquals(asList(2L, null), asList(last("nativePreloadAdCallback").args));
        m_ads.isAdReady(3, "unit-b");
        assertEquals(true, last("nativeIsAdReadyCallback").arg(1));

        // A cancel while a show holds the slot leaves the show and later preloads alone.
        AlertDialog ad = preloadAndShow("unit-a", 4);
        // With a show holding the slot there is nothing to cancel. The reward for handle 5 still
        // arrives, and preload 6 succeeds afterwards.
        m_ads.cancelPreload();
        ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(asList(5L, 50.0f, "coins", null), asList(last("nativeShowVideoCallback").args));
        m_ads.preloadAd(6, "unit-b");
        assertEquals(asList(6L, null), asList(last("nativePreloadAdCallback").args));

        // A queued preload that is cancelled never starts.
        m_ads.preloadAd(7, "unit-a");
        // Cancels preload 7 while its request is in flight, so preload 8 is queued behind it.
        m_ads.cancelPreload();
        m_ads.preloadAd(8, "unit-b");
        m_ads.cancelPreload();
        // last() drains the looper, so if preload 8 had started, its success would be the latest
        // call; instead the last call is 8's PreloadCancelled.
        Engine.Call cancelled = last("nativePreloadAdCallback");
        assertEquals(8L, cancelled.arg(0));
        assertEquals(GoogleVideoAdsResponse.PreloadCancelled, code(cancelled, 1));
    }
}
