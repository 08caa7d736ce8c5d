/*
 * Stand-in for the Swrve SDK (not served here; an analytics and messaging service): the client of
 * one session. It queues events, user updates, purchases, IAPs and device info, and
 * sendQueuedEvents delivers the queue to the in-memory SwrveService while a network is connected.
 * refreshCampaignsAndResources loads both from the service, then tells the resources listener; an
 * event that triggers a loaded campaign hands its message to the message listener.
 */
package com.swrve.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.swrve.sdk.config.SwrveConfig;
import com.swrve.sdk.messaging.ISwrveCustomButtonListener;
import com.swrve.sdk.messaging.ISwrveDialogListener;
import com.swrve.sdk.messaging.ISwrveInstallButtonListener;
import com.swrve.sdk.messaging.ISwrveMessageListener;
import com.swrve.sdk.messaging.SwrveActionType;
import com.swrve.sdk.messaging.SwrveButton;
import com.swrve.sdk.messaging.SwrveMessage;
import com.swrve.sdk.messaging.SwrveOrientation;
import com.swrve.sdk.messaging.view.SwrveDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Every recording method goes through queueEvent, which stamps each JSON event with its type, the
 * current time and the user id fixed at construction, and refuses everything once shutdown has
 * been called. The queue and the campaign map are each locked on themselves, so events can be
 * queued from any thread while sendQueuedEvents takes the whole queue as one batch and empties it.
 * Campaigns are keyed by the name of their trigger event, so event() finds at most one message per
 * name, and only when the event was queued; the listener's firstTime flag is true only the first
 * time that message id is handed out by this instance. Button presses come back through the
 * controller that the campaign load sets on each message, and each press queues a click event,
 * then either dismisses the current dialog or calls the custom button listener.
 */
public class Swrve {
    protected WeakReference<Activity> activityContext = null;
    protected String registrationId = null;
    protected SwrveQAUser qaUser = null;
    protected SwrveLocalStorage cachedLocalStorage;
    protected String appVersion = null;
    protected SwrveConfig config;
    protected WeakReference<SwrveDialog> currentDialog = null;
    protected SwrveOrientation previousOrientation = null;
    protected ISwrveInstallButtonListener installButtonListener = null;
    protected ISwrveCustomButtonListener customButtonListener = null;
    protected ISwrveDialogListener dialogListener = null;

    private final Context m_context;
    private final String m_userId;
    private final Handler m_mainHandler = new Handler(Looper.getMainLooper());
    private final List<JSONObject> m_queue = new ArrayList<>();
    private final SwrveResourceManager m_resourceManager = new SwrveResourceManager();
    private final Map<String, SwrveMessage> m_campaigns = new HashMap<>();
    private final Set<Integer> m_shownMessageIds = new HashSet<>();
    private ISwrveMessageListener m_messageListener = null;
    private ISwrveResourcesListener m_resourcesListener = null;
    private boolean m_sessionStarted = false;
    private boolean m_shutdown = false;

    /**
     * Without a user id in the config, the device's own id is made once and kept.
     */
    public Swrve(Context context, int appId, String apiKey, SwrveConfig config) {
        m_context = context.getApplicationContext();
        this.config = config;
        cachedLocalStorage = new SwrveLocalStorage(m_context);
        String userId = config.getUserId();
        if (userId == null) {
            userId = cachedLocalStorage.getSharedEntry("UserId");
            if (userId == null) {
                userId = UUID.randomUUID().toString();
                cachedLocalStorage.setAndFlushSharedEntry("UserId", userId);
            }
        }
        m_userId = userId;
        try {
            appVersion = m_context.getPackageManager().getPackageInfo(m_context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = null;
        }
    }

    public void setCustomButtonListener(ISwrveCustomButtonListener customButtonListener) {
        this.customButtonListener = customButtonListener;
    }

    public void setMessageListener(ISwrveMessageListener messageListener) {
        m_messageListener = messageListener;
    }

    public void setResourcesListener(ISwrveResourcesListener resourcesListener) {
        m_resourcesListener = resourcesListener;
    }

    public SwrveResourceManager getResourceManager() {
        return m_resourceManager;
    }

    // --- session ---

    /**
     * The first call starts the session; every call makes the activity the one messages show on.
     */
    public void onCreate(Activity activity) {
        activityContext = new WeakReference<>(activity);
        if (!m_sessionStarted) {
            m_sessionStarted = true;
            queueEvent("session_start", new HashMap<String, Object>(), null);
            afterBind();
        }
    }

    /**
     * Called once the session has started.
     */
    protected void afterBind() {
    }

    public void onResume(Activity activity) {
        activityContext = new WeakReference<>(activity);
    }

    /**
     * The queue is kept in memory until it is sent, so there is nothing to save here.
     */
    public void onPause() {
    }

    public void onDestroy(Activity activity) {
        if (activityContext != null && activityContext.get() == activity) {
            removeCurrentDialog(activity);
            activityContext = null;
        }
    }

    public void sessionEnd() {
        queueEvent("session_end", new HashMap<String, Object>(), null);
    }

    /**
     * Nothing is queued or sent after this.
     */
    public void shutdown() {
        m_shutdown = true;
    }

    // --- events ---

    public void event(String name) {
        event(name, null);
    }

    public void event(String name, Map<String, String> payload) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("name", name);
        if (queueEvent("event", parameters, payload)) {
            SwrveMessage message = getMessageForEvent(name);
            if (message != null && m_messageListener != null) {
                m_messageListener.onMessage(message, m_shownMessageIds.add(message.getId()));
            }
        }
    }

    public void purchase(String item, String currency, int cost, int quantity) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("item", item);
        parameters.put("currency", currency);
        parameters.put("cost", cost);
        parameters.put("quantity", quantity);
        queueEvent("purchase", parameters, null);
    }

    public void currencyGiven(String givenCurrency, double givenAmount) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("given_currency", givenCurrency);
        parameters.put("given_amount", givenAmount);
        queueEvent("currency_given", parameters, null);
    }

    public void iap(int quantity, String productId, double productPrice, String currency, SwrveIAPRewards rewards) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("quantity", quantity);
        parameters.put("product_id", productId);
        parameters.put("cost", productPrice);
        parameters.put("local_currency", currency);
        parameters.put("app_store", "google");
        parameters.put("rewards", rewards.getRewardsJSON());
        queueEvent("iap", parameters, null);
    }

    /**
     * An attribute with a null value is removed from the user.
     */
    public void userUpdate(Map<String, String> attributes) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("attributes", new JSONObject(attributes));
        queueEvent("user", parameters, null);
    }

    public void queueDeviceInfoNow(boolean sendNow) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("swrve.os_version", Build.VERSION.RELEASE);
        attributes.put("swrve.app_version", appVersion);
        if (registrationId != null) {
            attributes.put("swrve.gcm_token", registrationId);
        }
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("attributes", new JSONObject(attributes));
        queueEvent("device_update", parameters, null);
        if (sendNow) {
            sendQueuedEvents();
        }
    }

    /**
     * A push notification the app was opened from (its "_p" extra) is reported as engaged once. Push
     * is handled only when the config has a sender id.
     */
    public void processIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (config.getSenderId() == null || extras == null || !extras.containsKey("_p")) {
            return;
        }
        String pushId = String.valueOf(extras.get("_p"));
        intent.removeExtra("_p");
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("name", "Swrve.Messages.Push-" + pushId + ".engaged");
        queueEvent("event", parameters, null);
    }

    protected boolean queueEvent(String eventType, Map<String, Object> parameters, Map<String, String> payload) {
        if (m_shutdown) {
            return false;
        }
        JSONObject event = new JSONObject(parameters);
        try {
            event.put("type", eventType);
            event.put("time", System.currentTimeMillis());
            event.put("user", m_userId);
            if (payload != null && !payload.isEmpty()) {
                event.put("payload", new JSONObject(payload));
            }
        } catch (JSONException e) {
            return false;
        }
        synchronized (m_queue) {
            m_queue.add(event);
        }
        return true;
    }

    /**
     * Without a connected network the queue is kept for a later send.
     */
    public void sendQueuedEvents() {
        if (m_shutdown || !isOnline()) {
            return;
        }
        List<JSONObject> batch;
        synchronized (m_queue) {
            batch = new ArrayList<>(m_queue);
            m_queue.clear();
        }
        SwrveService.receive(batch);
    }

    // --- campaigns and resources ---

    /**
     * Loads later on the main thread; without a connected network nothing arrives.
     */
    public void refreshCampaignsAndResources() {
        m_mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (m_shutdown || !isOnline()) {
                    return;
                }
                m_resourceManager.setResources(SwrveService.getResources());
                synchronized (m_campaigns) {
                    m_campaigns.clear();
                    m_campaigns.putAll(SwrveService.getCampaigns());
                    for (SwrveMessage message : m_campaigns.values()) {
                        message.setMessageController(Swrve.this);
                    }
                }
                if (m_resourcesListener != null) {
                    m_resourcesListener.onResourcesUpdated();
                }
            }
        });
    }

    public SwrveMessage getMessageForEvent(String event) {
        synchronized (m_campaigns) {
            return m_campaigns.get(event);
        }
    }

    // --- in-app messages ---

    public void buttonWasPressedByUser(SwrveButton button) {
        _buttonWasPressedByUser(button);
    }

    /**
     * Queues the click, then a dismiss button closes the message and a custom button goes to the
     * custom button listener.
     */
    protected void _buttonWasPressedByUser(SwrveButton button) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("name", "Swrve.Messages.Message-" + button.getMessage().getId() + ".click");
        Map<String, String> payload = new HashMap<>();
        payload.put("name", button.getName());
        queueEvent("event", parameters, payload);
        if (SwrveActionType.Dismiss == button.getActionType()) {
            removeCurrentDialog(activityContext == null ? null : activityContext.get());
        } else if (customButtonListener != null) {
            customButtonListener.onAction(button.getAction());
        }
    }

    protected void removeCurrentDialog(Activity activity) {
        SwrveDialog dialog = currentDialog == null ? null : currentDialog.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected SwrveOrientation getDeviceOrientation() {
        return m_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? SwrveOrientation.Landscape : SwrveOrientation.Portrait;
    }

    protected void saveCurrentOrientation(Activity activity) {
        previousOrientation = getDeviceOrientation();
    }

    private boolean isOnline() {
        NetworkInfo network = ((ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
