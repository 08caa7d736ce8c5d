/*
 * Wraps one Swrve session at a time for native code: it creates a BFSwrveExtended per session,
 * forwards events, purchases, user attributes and resource lookups to it, and reports
 * resource-refresh results back through a native callback keyed by a handle. The constructor
 * registers with the application's lifecycle provider, so activity create, pause, resume and
 * destroy events and push tokens reach the current session; dispose ends the session and
 * unregisters. startSession or startSessionForUser must run before the event, resource and message
 * methods, since those use m_swrve without a null check. A push token that arrives before any
 * session is cached and applied when the next session starts.
 */
package com.eltanix.bf_swrve;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.eltanix.bf_core.application.ApplicationContext;
import com.eltanix.bf_core.application.LifecycleListener;
import com.swrve.sdk.ISwrveResourcesListener;
import com.swrve.sdk.SwrveIAPRewards;
import com.swrve.sdk.config.SwrveConfig;
import com.swrve.sdk.messaging.SwrveMessage;

import java.util.HashMap;

public class BFSwrve extends LifecycleListener {
  /**
   * Codes passed to nativeResponseCodeCallback by refreshResources: 0 from the resources listener,
   * 1 from the timeout runnable.
   */
  private static int RESPONSE_CODE_SUCCESS       = 0;
  private static int RESPONSE_CODE_TIMEOUT       = 1;
  /**
   * Ten seconds, added to SystemClock.uptimeMillis(), so the timeout runs on the uptime clock,
   * which does not advance during deep sleep.
   */
  private static long TIMEOUT_MILLISECONDS       = 10000;

  private BFSwrveExtended m_swrve       = null;
  private boolean m_pushEnabled         = false;
  /**
   * Last push token and type from the lifecycle provider; kept across sessions so
   * startSessionForUser can hand them to a new instance.
   */
  private String m_pushToken            = null;
  private String m_pushTokenType        = null;


  public BFSwrve(boolean pushEnabled) {
    m_pushEnabled   = pushEnabled;
    ApplicationContext.getLifecycleProvider().addLifecycleListener(this);
  }

  public void startSession(int appID, String apiKey) {
    startSessionForUser(appID, apiKey, null);
  }

  /**
   * Ends any current session first, so this wrapper never holds two Swrve instances; a null userID
   * goes straight into the config.
   */
  public void startSessionForUser(int appID, String apiKey, String userID) {
    endCurrentSession();

    // create Swrve object
    Activity activity                 = ApplicationContext.getMainActivityInstance();
    SwrveConfig config  	            = getSwrveConfig(userID);
    m_swrve 	                        = new BFSwrveExtended(activity, appID, apiKey, config);
    // Runs the create step against the main activity right away, because onActivityCreate only
    // reaches an instance that already exists.
    m_swrve.onCreate(activity);

    // setup push notifications
    if (m_pushEnabled) {
      if (m_pushToken != null) {
        m_swrve.setPushToken(m_pushToken, m_pushTokenType);
      }

      Intent intent = activity.getIntent();
      if (intent != null) {
        // Hands the activity's current intent to the new session; onActivityResume repeats this on
        // each resume.
        m_swrve.processIntent(intent);
      }
    }
  }

  public void endCurrentSession() {
    if (m_swrve != null) {
      // The session-end event is recorded before the queue is flushed, so it is among the events
      // sent; only then is the instance shut down and dropped.
      m_swrve.sessionEnd();
      m_swrve.sendQueuedEvents();
      m_swrve.shutdown();
      m_swrve = null;
    }
  }

  public void dispose() {
    endCurrentSession();
    ApplicationContext.getLifecycleProvider().removeLifecycleListener(this);
  }

  public String getResourceAttributeAsString(String resourceName, String attributeName) {
    String rval = m_swrve.getResourceManager().getAttributeAsString(resourceName, attributeName, null);
    return rval;
  }

  public boolean canShowInAppMessageForEvent(String event) {
    boolean rval      = false;
    // True only when Swrve has a message for the event; the message is not shown by this call.
    SwrveMessage msg  = m_swrve.getMessageForEvent(event);
    if (msg != null) {
      rval = true;
    }
    return rval;
  }

  public void dismissInAppMessage() {
    m_swrve.dismissInAppMessage();
  }

  public void sendEvent(String event) {
    m_swrve.event(event);
  }

  public void sendEvent(String event, HashMap<String,String> payload) {
    m_swrve.event(event, payload);
  }

  public void sendEvent(String event, String[] payloadKeys, String[] payloadValues) {
    HashMap<String,String> payload = makeHashMap(payloadKeys, payloadValues);
    sendEvent(event, payload);
  }

  public void sendPurchasedItemEvent(String itemID, String currencyID, float cost, int quantity) {
    // The float cost is truncated to int, so a cost of 2.99 is sent as 2.
    m_swrve.purchase(itemID, currencyID, (int)cost, quantity);
  }

  public void sendCurrencyGivenEvent(String currencyID, float quantity) {
    m_swrve.currencyGiven(currencyID, quantity);
  }

  public void sendUnvalidatedIAPEvent(String[] rewardsKeys, long[] rewardsValues, String[] currenciesKeys, long[] currenciesValues, double cost, String currencyID, String productID, int quantity) {
    // Keys and values pair up by index, each long boxed to Long.
    HashMap<String,Long> rewards    = makeHashMap(rewardsKeys, rewardsValues);
    HashMap<String,Long> currencies = makeHashMap(currenciesKeys, currenciesValues);
    sendUnvalidatedIAPEvent(rewards, currencies, cost, currencyID, productID, quantity);
  }

  public void sendUnvalidatedIAPEvent(HashMap<String,Long> rewards, HashMap<String,Long> currencies, double cost, String currencyID, String productID, int quantity) {
    SwrveIAPRewards swrveRewards = new SwrveIAPRewards();

    // Rewards go through addItem and currencies through addCurrency, into one SwrveIAPRewards.
    for (String key : rewards.keySet()) {
      Long value = rewards.get(key);
      swrveRewards.addItem(key, value);
    }

    for (String key : currencies.keySet()) {
      Long value = currencies.get(key);
      swrveRewards.addCurrency(key, value);
    }

    m_swrve.iap(quantity, productID, cost, currencyID, swrveRewards);
  }

  public void associateUserInformation(String key, String value) {
    HashMap<String,String> userInforamtion = new HashMap<String,String>();
    userInforamtion.put(key, value);
    m_swrve.userUpdate(userInforamtion);
  }

  public void associateUserInformation(String[] keys, String[] values) {
    HashMap<String,String> userInformation = makeHashMap(keys, values);
    m_swrve.userUpdate(userInformation);
  }

  public void disassociateUserInformation(String[] keys) {
    HashMap<String,String> userInformation = new HashMap<String,String>();

    for (int scan = 0; scan < keys.length; ++scan) {
      // Every key is mapped to null so one userUpdate call covers all of them; duplicate keys
      // collapse into one entry.
      userInformation.put(keys[scan], null);
    }
    m_swrve.userUpdate(userInformation);
  }

  /**
   * Success cancels this call's timeout, so each handle gets one answer. A later call replaces
   * the listener, so an earlier handle then only gets its timeout.
   */
  public void refreshResources(final long handle) {
    // A fresh token per call; postAtTime tags the timeout runnable with it, so the success
    // listener removes only this call's timeout.
    final Object timeout = new Object();
    m_swrve.setResourcesListener(new ISwrveResourcesListener() {
                                   @Override
                                   public void onResourcesUpdated() {
                                     ApplicationContext.getMainHandlerInstance().removeCallbacksAndMessages(timeout);
                                     nativeResponseCodeCallback(handle, RESPONSE_CODE_SUCCESS);
                                   }
                                 }
    );

    // report a timeout to native code after the timeout period
    ApplicationContext.getMainHandlerInstance().postAtTime(
      new Runnable() {
        @Override
        public void run() {
          nativeResponseCodeCallback(handle, RESPONSE_CODE_TIMEOUT);
        }
      }, timeout, SystemClock.uptimeMillis() + TIMEOUT_MILLISECONDS);

    // request campaigns and resources
    m_swrve.refreshCampaignsAndResources();
  }

  //--
  // lifecycle listener
  //--

  @Override
  public void onActivityCreate() {
    Activity activity = ApplicationContext.getMainActivityInstance();
    // Before startSession, and after endCurrentSession, lifecycle events are ignored.
    if (m_swrve != null) {
      m_swrve.onCreate(activity);
    }
  }
  @Override
  public void onActivityPause() {
    if (m_swrve != null) {
      m_swrve.onPause();
    }
  }
  @Override
  public void onActivityResume(boolean isInitialLaunch) {
    if (m_swrve != null) {
      Activity activity = ApplicationContext.getMainActivityInstance();

      m_swrve.onResume(activity);
      // Mirrors startSessionForUser: with push enabled, each resume passes the activity's current
      // intent to Swrve again.
      if (m_pushEnabled) {
        Intent intent = activity.getIntent();
        if (intent != null) {
          m_swrve.processIntent(intent);
        }
      }
    }
  }
  @Override
  public void onActivityDestroy() {
    if (m_swrve != null) {
      Activity activity = ApplicationContext.getMainActivityInstance();
      m_swrve.onDestroy(activity);
    }
  }

  @Override
  public void onPushTokenReceived(String token, String type) {
    // Stored even with no session, so the next startSessionForUser applies it.
    m_pushToken     = token;
    m_pushTokenType = type;

    if (m_swrve != null) {
      // BFSwrveExtended.setPushToken ignores any type other than "google".
      m_swrve.setPushToken(token, m_pushTokenType);
    }
  }

  //--
  // internal
  //--

  private SwrveConfig getSwrveConfig(String userID) {
    // configure swrve; a null sender id keeps Swrve from handling push registration itself
    SwrveConfig config                = new SwrveConfig();

    config.setUserId(userID);
    config.setSenderId(null);
    // Campaigns and resources are not fetched automatically; refreshResources requests them.
    config.setAutoDownloadCampaignsAndResources(false);

    return config;
  }

  /**
   * Pairs keys[i] with values[i] for each index of keys; a later duplicate key overwrites an
   * earlier one, and a values array shorter than keys throws ArrayIndexOutOfBoundsException.
   */
  private HashMap<String,String> makeHashMap(String[] keys, String[] values) {
    HashMap<String,String> map = new HashMap<String,String>();

    for (int scan = 0; scan < keys.length; ++scan) {
      String key  = keys[scan];
      String val  = values[scan];

      map.put(key, val);
    }

    return map;
  }

  /**
   * Same pairing for long values, each boxed to Long.
   */
  private HashMap<String,Long> makeHashMap(String[] keys, long[] values) {
    HashMap<String,Long> map = new HashMap<String,Long>();

    for (int scan = 0; scan < keys.length; ++scan) {
      String key  = keys[scan];
      Long val    = values[scan];

      map.put(key, val);
    }

    return map;
  }

  //--
  // native helpers
  //--
  private static native void nativeResponseCodeCallback(long handle, int code);
}
