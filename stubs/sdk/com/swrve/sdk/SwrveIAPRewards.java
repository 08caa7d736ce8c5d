/*
 * Stand-in for the Swrve SDK (not served here; an analytics and messaging service): the items and
 * currencies an in-app purchase rewards, as they are sent with the "iap" event.
 */
package com.swrve.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class SwrveIAPRewards {
    private final JSONObject m_rewards = new JSONObject();

    public void addItem(String resourceName, long quantity) {
        add(resourceName, quantity, "item");
    }

    public void addCurrency(String currencyName, long quantity) {
        add(currencyName, quantity, "currency");
    }

    private void add(String name, long quantity, String type) {
        try {
            m_rewards.put(name, new JSONObject().put("amount", quantity).put("type", type));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    JSONObject getRewardsJSON() {
        return m_rewards;
    }
}
