/*
 * Stand-in for the Swrve SDK (not served here; an analytics and messaging service): values the SDK
 * keeps on the device, in the app's preferences.
 */
package com.swrve.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class SwrveLocalStorage {
    private final SharedPreferences m_preferences;

    SwrveLocalStorage(Context context) {
        m_preferences = context.getSharedPreferences("swrve_prefs", Context.MODE_PRIVATE);
    }

    public String getSharedEntry(String key) {
        return m_preferences.getString(key, null);
    }

    public void setAndFlushSharedEntry(String key, String value) {
        m_preferences.edit().putString(key, value).commit();
    }
}
