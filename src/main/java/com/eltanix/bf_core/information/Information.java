package com.eltanix.bf_core.information;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eltanix.bf_core.application.ApplicationContext;

public class Information {
    /**
     * The active network's type: "wifi", "mobile", "other", or "none" without a connected network.
     * Always one of these literals, so callers may compare with ==.
     */
    public static String getNetworkTypeAsString() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationContext.getMainApplicationInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "none";
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }
}
