/*
 * Stand-in for the Swrve SDK (not served here; an analytics and messaging service): the items an
 * in-app purchase rewards, as they are sent with the "iap" event.
 */
package com.swrve.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class SwrveIAPRewards {
    private final JSONObject m_rewards = new JSONObject();

    public void addItem(String resourceName, long quantity) {
        try {
            m_rewards.put(resourceName, new JSONObject().put("amount", quantity).put("type", "item"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    JSONObject getRewardsJSON() {
        return m_rewards;
    }
}
