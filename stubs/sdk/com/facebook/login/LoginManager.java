/*
 * Stand-in for the Facebook SDK (a sign-in and social service whose servers can't be reached here): login opens the login
 * screen asking the permissions; once accepted, the token the service issued becomes current.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 0xface;

    private static final LoginManager s_instance = new LoginManager();

    public static LoginManager getInstance() {
        return s_instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        FacebookActivity.registerCallback(callbackManager, REQUEST_CODE, callback, new FacebookActivity.ResultFactory<LoginResult>() {
            @Override
            public LoginResult create(Bundle answer) {
                AccessToken.setCurrentAccessToken(new AccessToken(answer.getString("access_token"), answer.getStringArrayList("permissions")));
                return new LoginResult();
            }
        });
    }

    /**
     * Read and publish logins take the same path here with no check of the permissions' kind,
     * unlike the SDK, which throws FacebookException when a list holds the other kind.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        Bundle request = new Bundle();
        request.putString("app_id", FacebookSdk.getApplicationId());
        request.putStringArrayList("permissions", permissions == null ? new ArrayList<String>() : new ArrayList<>(permissions));
        FacebookActivity.start(activity, "login", request, REQUEST_CODE);
    }
}
