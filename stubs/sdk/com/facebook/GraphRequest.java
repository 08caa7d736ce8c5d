/*
 * Stand-in for the Facebook SDK (a sign-in and social service whose servers can't be reached here): a request to the Graph
 * API, answered by the in-memory FacebookService off the main thread, with the callback on it.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken m_accessToken;
    private final String m_graphPath;
    private Bundle m_parameters;
    private HttpMethod m_httpMethod;
    private Callback m_callback;

    /**
     * The real class has public constructors; this one is package-private, so code outside
     * com.facebook builds requests only through the static factories.
     */
    GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        m_accessToken = accessToken;
        m_graphPath = graphPath;
        m_parameters = parameters == null ? new Bundle() : parameters;
        m_httpMethod = httpMethod;
        m_callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "me/friends", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject() == null ? null : response.getJSONObject().optJSONArray("data"), response);
            }
        });
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
    }

    /**
     * The object's members are sent as the request's parameters.
     */
    public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, Callback callback) {
        Bundle parameters = new Bundle();
        if (graphObject != null) {
            for (Iterator<String> keys = graphObject.keys(); keys.hasNext(); ) {
                String key = keys.next();
                parameters.putString(key, String.valueOf(graphObject.opt(key)));
            }
        }
        return new GraphRequest(accessToken, graphPath, parameters, HttpMethod.POST, callback);
    }

    public AccessToken getAccessToken() {
        return m_accessToken;
    }

    public void setParameters(Bundle parameters) {
        m_parameters = parameters;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        m_httpMethod = httpMethod;
    }

    public void setCallback(Callback callback) {
        m_callback = callback;
    }

    public void executeAsync() {
        executeBatchAsync(this);
    }

    /**
     * The real executeAsync and executeBatchAsync return a GraphRequestAsyncTask and send a batch
     * as one HTTP call; these return nothing and answer each request in turn from FacebookService
     * on a new thread.
     */
    public static void executeBatchAsync(final GraphRequest... requests) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final GraphRequest request : requests) {
                    String token = request.m_accessToken == null ? null : request.m_accessToken.getToken();
                    final GraphResponse response = new GraphResponse(request, FacebookService.graph(token, request.m_httpMethod, request.m_graphPath, request.m_parameters));
                    if (request.m_callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                request.m_callback.onCompleted(response);
                            }
                        });
                    }
                }
            }
        }).start();
    }
}
