package com.eltanix.bf_core.utility;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleToJson {
    /**
     * Each key becomes a member: nested bundles become objects, arrays and collections become
     * arrays, and null stays null.
     */
    public static JSONObject parseBundle(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                json.put(key, parseBundle((Bundle) value));
            } else {
                json.put(key, value == null ? JSONObject.NULL : JSONObject.wrap(value));
            }
        }
        return json;
    }
}
