/*
 * Stand-in for the Facebook SDK (a sign-in and social service whose servers can't be reached here): the token the service
 * issued at login, for one user of one app, with the permissions granted. The current token is kept
 * in the app's preferences, so that it is current again after the next start.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static final String CACHE = "com.facebook.AccessTokenManager.SharedPreferences";

    private static AccessToken s_current = null;

    private final String m_token;
    private final Set<String> m_permissions;

    public AccessToken(String token, Collection<String> permissions) {
        m_token = token;
        m_permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return s_current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        s_current = accessToken;
        SharedPreferences.Editor cache = FacebookSdk.getApplicationContext().getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit().clear();
        if (accessToken != null) {
            cache.putString("token", accessToken.m_token).putStringSet("permissions", accessToken.m_permissions);
        }
        cache.commit();
    }

    static synchronized void loadCurrentAccessToken(Context context) {
        SharedPreferences cache = context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
        String token = cache.getString("token", null);
        s_current = token == null ? null : new AccessToken(token, cache.getStringSet("permissions", Collections.<String>emptySet()));
    }

    public String getToken() {
        return m_token;
    }

    public Set<String> getPermissions() {
        return m_permissions;
    }
}
