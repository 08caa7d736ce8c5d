/*
 * Stand-in for the Swrve service (not served here; an analytics and messaging service), in memory:
 * the resources and campaigns it hands out and the events it has received. The example and the
 * tests fill it and read it.
 */
package com.swrve.sdk;

import com.swrve.sdk.messaging.SwrveMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwrveService {
    private static final Map<String, Map<String, String>> s_resources = new HashMap<>();
    private static final Map<String, SwrveMessage> s_campaigns = new HashMap<>();
    private static final List<JSONObject> s_events = new ArrayList<>();

    public static synchronized void clear() {
        s_resources.clear();
        s_campaigns.clear();
        s_events.clear();
    }

    public static synchronized void putResource(String resourceId, Map<String, String> attributes) {
        s_resources.put(resourceId, new HashMap<>(attributes));
    }

    /**
     * The campaign's in-app message shows when the trigger event happens.
     */
    public static synchronized void putCampaign(String triggerEvent, SwrveMessage message) {
        s_campaigns.put(triggerEvent, message);
    }

    public static synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(s_events);
    }

    static synchronized Map<String, Map<String, String>> getResources() {
        return new HashMap<>(s_resources);
    }

    static synchronized Map<String, SwrveMessage> getCampaigns() {
        return new HashMap<>(s_campaigns);
    }

    static synchronized void receive(List<JSONObject> events) {
        s_events.addAll(events);
    }
}
