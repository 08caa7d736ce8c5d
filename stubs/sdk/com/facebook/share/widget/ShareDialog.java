/*
 * Stand-in for the Facebook SDK (a sign-in and social service whose servers can't be reached here): the share screen. It
 * shows natively only with the Facebook app (com.facebook.katana) installed on the device; the
 * other modes show in any case.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xface + 1;

    public enum Mode {
        AUTOMATIC,
        NATIVE,
        WEB,
        FEED
    }

    private final Activity m_activity;

    public ShareDialog(Activity activity) {
        m_activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        FacebookActivity.registerCallback(callbackManager, REQUEST_CODE, callback, new FacebookActivity.ResultFactory<Sharer.Result>() {
            @Override
            public Sharer.Result create(Bundle answer) {
                return new Sharer.Result(answer.getString("post_id"));
            }
        });
    }

    public static boolean canShow(Class<?> contentType) {
        try {
            FacebookSdk.getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean canShow(ShareLinkContent content, Mode mode) {
        return mode != Mode.NATIVE || canShow(ShareLinkContent.class);
    }

    public void show(ShareLinkContent content, Mode mode) {
        Bundle request = content.toBundle();
        request.putString("mode", mode.name());
        request.putString("access_token", AccessToken.getCurrentAccessToken().getToken());
        FacebookActivity.start(m_activity, "share", request, REQUEST_CODE);
    }
}
