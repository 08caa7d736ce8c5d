/*
 * Stand-in for the Facebook SDK (a sign-in and social service whose servers can't be reached here): the app request screen.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
    public static final int REQUEST_CODE = 0xface + 2;

    private final Activity m_activity;

    public GameRequestDialog(Activity activity) {
        m_activity = activity;
    }

    /**
     * Carries nothing here, unlike the SDK's result, which gives the request id and its
     * recipients.
     */
    public static class Result {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        FacebookActivity.registerCallback(callbackManager, REQUEST_CODE, callback, new FacebookActivity.ResultFactory<Result>() {
            @Override
            public Result create(Bundle answer) {
                return new Result();
            }
        });
    }

    public void show(GameRequestContent content) {
        Bundle request = content.toBundle();
        request.putString("access_token", AccessToken.getCurrentAccessToken().getToken());
        FacebookActivity.start(m_activity, "apprequest", request, REQUEST_CODE);
    }
}
