/*
 * Stand-in for the Facebook SDK (a sign-in and social service whose servers can't be reached here): the app's deferred link,
 * fetched from the service off the main thread and handed to the handler there (null when there
 * is none).
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookService;

public class AppLinkData {
    private final Bundle m_argumentBundle;

    private AppLinkData(Bundle argumentBundle) {
        m_argumentBundle = argumentBundle;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, final String applicationId, final CompletionHandler completionHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle argumentBundle = FacebookService.fetchDeferredAppLink(applicationId);
                completionHandler.onDeferredAppLinkDataFetched(argumentBundle == null ? null : new AppLinkData(argumentBundle));
            }
        }).start();
    }

    public Uri getTargetUri() {
        return Uri.parse(m_argumentBundle.getString("target_url"));
    }

    public Bundle getArgumentBundle() {
        return m_argumentBundle;
    }
}
