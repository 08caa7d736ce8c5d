/*
 * Stand-in for Google's InstanceID (not served here; a push service's registration): one token per
 * sender id and scope, made on first request and kept in the app's preferences. On the main
 * thread, or without a connected network, it fails as the real one does, with an IOException.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final Context m_context;

    private InstanceID(Context context) {
        m_context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IOException("MAIN_THREAD");
        }
        NetworkInfo network = ((ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        SharedPreferences tokens = m_context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
        String key = authorizedEntity + "|" + scope;
        synchronized (InstanceID.class) {
            String token = tokens.getString(key, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                tokens.edit().putString(key, token).commit();
            }
            return token;
        }
    }
}
