/*
 * Stand-in for the Facebook SDK (a sign-in and social service whose servers can't be reached here): the service side, in
 * memory. The example and the tests fill it with users and their fields, who is signed in on the
 * device, friendships, scores per app, picture URLs and deferred app links, and read the feed, the
 * app events and the app requests it received. The SDK's screens submit to it and its Graph
 * requests are answered by it, in the Graph API's JSON shapes and with its errors.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class FacebookService {
    private static final Map<String, JSONObject> s_users = new HashMap<>();
    private static final Map<String, Set<String>> s_friends = new HashMap<>();
    private static final Map<String, Map<String, Long>> s_scores = new HashMap<>();
    private static final Map<String, String> s_pictures = new HashMap<>();
    private static final Map<String, Bundle> s_deferredAppLinks = new HashMap<>();
    private static final Map<String, Set<String>> s_permissions = new HashMap<>();
    private static final Map<String, String[]> s_tokens = new HashMap<>();
    private static final List<JSONObject> s_feed = new ArrayList<>();
    private static final List<JSONObject> s_appEvents = new ArrayList<>();
    private static final List<JSONObject> s_appRequests = new ArrayList<>();
    private static String s_deviceUserId = null;
    private static int s_pageSize = 25;
    private static int s_nextId = 1;

    public static synchronized void clear() {
        for (Map<?, ?> map : Arrays.<Map<?, ?>>asList(s_users, s_friends, s_scores, s_pictures, s_deferredAppLinks, s_permissions, s_tokens)) {
            map.clear();
        }
        s_feed.clear();
        s_appEvents.clear();
        s_appRequests.clear();
        s_deviceUserId = null;
        s_pageSize = 25;
    }

    // --- filled by the example and the tests ---

    /**
     * fields holds the user's Graph fields (name, first_name, last_name, gender, birthday,
     * token_for_business).
     */
    public static synchronized void putUser(String userId, JSONObject fields) throws JSONException {
        s_users.put(userId, new JSONObject(fields.toString()).put("id", userId));
    }

    public static synchronized void signInOnDevice(String userId) {
        s_deviceUserId = userId;
    }

    public static synchronized void addFriends(String userId, String friendId) {
        friendsOf(userId).add(friendId);
        friendsOf(friendId).add(userId);
    }

    public static synchronized void putScore(String applicationId, String userId, long score) {
        scoresOf(applicationId).put(userId, score);
    }

    public static synchronized void putPicture(String userId, String url) {
        s_pictures.put(userId, url);
    }

    public static synchronized void putDeferredAppLink(String applicationId, String targetUrl, Bundle extras) {
        Bundle argumentBundle = new Bundle();
        argumentBundle.putString("target_url", targetUrl);
        argumentBundle.putBundle("extras", extras);
        s_deferredAppLinks.put(applicationId, argumentBundle);
    }

    public static synchronized void setPageSize(int pageSize) {
        s_pageSize = pageSize;
    }

    public static synchronized List<JSONObject> getFeed() {
        return new ArrayList<>(s_feed);
    }

    public static synchronized List<JSONObject> getAppEvents() {
        return new ArrayList<>(s_appEvents);
    }

    public static synchronized List<JSONObject> getAppRequests() {
        return new ArrayList<>(s_appRequests);
    }

    // --- used by the SDK ---

    /**
     * A screen's accepted request: "login" signs the device's user in to the app with the
     * permissions asked, "share" posts a link to the user's feed, "apprequest" sends an app request.
     */
    public static synchronized Bundle submit(String action, Bundle request) {
        Bundle answer = new Bundle();
        if ("login".equals(action)) {
            if (s_deviceUserId == null) {
                throw new FacebookException("No Facebook account is signed in on this device.");
            }
            String applicationId = request.getString("app_id");
            // Every permission the request asks for is added to the grant; the real login dialog
            // lets the user decline permissions, so its result can leave some of them out.
            Set<String> granted = permissionsOf(applicationId, s_deviceUserId);
            granted.add("public_profile");
            granted.addAll(request.getStringArrayList("permissions"));
            String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
            s_tokens.put(token, new String[] { applicationId, s_deviceUserId });
            answer.putString("access_token", token);
            answer.putStringArrayList("permissions", new ArrayList<>(granted));
            return answer;
        }
        String[] session = s_tokens.get(request.getString("access_token"));
        if (session == null) {
            throw new FacebookException("Invalid OAuth access token.");
        }
        try {
            if ("share".equals(action)) {
                answer.putString("post_id", post(session[1], request).getString("id"));
            } else {
                s_appRequests.add(new JSONObject().put("id", String.valueOf(s_nextId++)).put("from", session[1]).put("message", request.getString("message"))
                    .put("data", request.getString("data")).put("filters", request.getString("filters")).put("to", new JSONArray(request.getStringArrayList("to"))));
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return answer;
    }

    /**
     * The Graph API's answer to a request, the error object included.
     */
    public static synchronized JSONObject graph(String token, HttpMethod method, String path, Bundle parameters) {
        try {
            if (token == null) {
                return error(2500, "An active access token must be used to query information about the current user.");
            }
            String[] session = s_tokens.get(token);
            if (session == null) {
                return error(190, "Invalid OAuth access token.");
            }
            String applicationId = session[0];
            String me = session[1];
            String[] segments = path.replaceFirst("^/+", "").split("/");
            String node = "me".equals(segments[0]) ? me : segments[0];
            String edge = segments.length > 1 ? segments[1] : "";
            Set<String> granted = permissionsOf(applicationId, me);

            if (edge.isEmpty() && method == HttpMethod.GET && s_users.containsKey(node)) {
                return fields(node, parameters.getString("fields", "id,name"), granted);
            } else if ("picture".equals(edge) && method == HttpMethod.GET && s_users.containsKey(node)) {
                return picture(node, parameters);
            } else if ("friends".equals(edge) && method == HttpMethod.GET && node.equals(me)) {
                require(granted, "user_friends");
                return friends(path, me, parameters);
            } else if ("scores".equals(edge) && node.equals(applicationId) && method == HttpMethod.GET) {
                List<String> players = new ArrayList<>(friendsOf(me));
                players.add(me);
                return scores(applicationId, players);
            } else if ("scores".equals(edge) && node.equals(me)) {
                if (method == HttpMethod.GET) {
                    return scores(applicationId, Collections.singletonList(me));
                }
                require(granted, "publish_actions");
                if (method == HttpMethod.POST) {
                    scoresOf(applicationId).put(me, Long.parseLong(parameters.getString("score")));
                } else {
                    scoresOf(applicationId).remove(me);
                }
                return new JSONObject().put("success", true);
            } else if ("feed".equals(edge) && node.equals(me) && method == HttpMethod.POST) {
                require(granted, "publish_actions");
                return new JSONObject().put("id", post(me, parameters).getString("id"));
            }
            return error(2500, "Unknown path components: " + method + " " + path);
        } catch (FacebookException e) {
            return error(200, e.getMessage());
        } catch (JSONException | NumberFormatException e) {
            return error(100, "Invalid parameter: " + e.getMessage());
        }
    }

    public static synchronized void logAppEvent(String applicationId, String eventName, Double valueToSum, Bundle parameters, boolean limitEventUsage) {
        try {
            JSONObject event = new JSONObject().put("_appId", applicationId).put("_eventName", eventName)
                .put("application_tracking_enabled", !limitEventUsage);
            if (valueToSum != null) {
                event.put("_valueToSum", valueToSum.doubleValue());
            }
            if (parameters != null) {
                for (String key : parameters.keySet()) {
                    event.put(key, parameters.get(key));
                }
            }
            s_appEvents.add(event);
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }

    /**
     * The app's deferred link, handed out once, or null.
     */
    public static synchronized Bundle fetchDeferredAppLink(String applicationId) {
        return s_deferredAppLinks.remove(applicationId);
    }

    // --- internal ---

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message).put("type", "OAuthException"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void require(Set<String> granted, String permission) {
        if (!granted.contains(permission)) {
            throw new FacebookException("(#200) Requires extended permission: " + permission);
        }
    }

    private static Set<String> friendsOf(String userId) {
        Set<String> friends = s_friends.get(userId);
        if (friends == null) {
            friends = new TreeSet<>();
            s_friends.put(userId, friends);
        }
        return friends;
    }

    private static Map<String, Long> scoresOf(String applicationId) {
        Map<String, Long> scores = s_scores.get(applicationId);
        if (scores == null) {
            scores = new HashMap<>();
            s_scores.put(applicationId, scores);
        }
        return scores;
    }

    private static Set<String> permissionsOf(String applicationId, String userId) {
        String key = applicationId + "/" + userId;
        Set<String> permissions = s_permissions.get(key);
        if (permissions == null) {
            permissions = new HashSet<>();
            s_permissions.put(key, permissions);
        }
        return permissions;
    }

    /**
     * The fields asked for that the user has; birthday only with user_birthday granted.
     */
    private static JSONObject fields(String userId, String fields, Set<String> granted) throws JSONException {
        JSONObject user = s_users.get(userId);
        JSONObject answer = new JSONObject().put("id", userId);
        for (String field : fields.split(",")) {
            if (user.has(field) && !("birthday".equals(field) && !granted.contains("user_birthday"))) {
                answer.put(field, user.get(field));
            }
        }
        return answer;
    }

    /**
     * The user's picture URL, with the size asked for as its query; empty when there is none.
     */
    private static JSONObject picture(String userId, Bundle parameters) throws JSONException {
        // The real picture edge answers with a redirect to the image unless redirect=false is
        // passed; here the JSON form with data.url and is_silhouette is always returned, and any
        // redirect parameter is ignored.
        String url = s_pictures.get(userId);
        if (url != null) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (String size : new String[] { "type", "width", "height" }) {
                if (parameters.containsKey(size)) {
                    builder.appendQueryParameter(size, parameters.getString(size));
                }
            }
            url = builder.build().toString();
        }
        return new JSONObject().put("data", new JSONObject().put("url", url == null ? "" : url).put("is_silhouette", url == null));
    }

    /**
     * A page of the user's friends from the "after" offset; paging.next names the next page.
     */
    private static JSONObject friends(String path, String userId, Bundle parameters) throws JSONException {
        // The real friends edge lists only friends who also use the app and granted user_friends;
        // here every friend added with addFriends is listed, in sorted id order.
        List<String> friends = new ArrayList<>(friendsOf(userId));
        // The real edge pages with opaque cursors under paging.cursors; here after is a plain
        // index into the sorted friend list, and paging holds only next.
        int after = Integer.parseInt(parameters.getString("after", "0"));
        int limit = Integer.parseInt(parameters.getString("limit", String.valueOf(s_pageSize)));
        JSONArray data = new JSONArray();
        for (int index = after; index < Math.min(after + limit, friends.size()); index++) {
            data.put(fields(friends.get(index), parameters.getString("fields", "id,name"), Collections.<String>emptySet()));
        }
        JSONObject answer = new JSONObject().put("data", data);
        if (after + limit < friends.size()) {
            Uri.Builder next = new Uri.Builder().scheme("https").authority("graph.facebook.com").path(path);
            for (String key : parameters.keySet()) {
                if (!"after".equals(key)) {
                    next.appendQueryParameter(key, parameters.getString(key));
                }
            }
            next.appendQueryParameter("after", String.valueOf(after + limit));
            answer.put("paging", new JSONObject().put("next", next.build().toString()));
        }
        return answer;
    }

    /**
     * The app's scores of those players that have one, highest first.
     */
    private static JSONObject scores(String applicationId, List<String> players) throws JSONException {
        final Map<String, Long> scores = scoresOf(applicationId);
        List<String> scored = new ArrayList<>();
        for (String player : players) {
            if (scores.containsKey(player)) {
                scored.add(player);
            }
        }
        Collections.sort(scored, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                return Long.compare(scores.get(second), scores.get(first));
            }
        });
        JSONArray data = new JSONArray();
        for (String player : scored) {
            JSONObject user = new JSONObject().put("id", player).put("name", s_users.containsKey(player) ? s_users.get(player).optString("name") : "");
            data.put(new JSONObject().put("user", user).put("score", scores.get(player)).put("application", new JSONObject().put("id", applicationId)));
        }
        return new JSONObject().put("data", data);
    }

    private static JSONObject post(String userId, Bundle content) throws JSONException {
        JSONObject post = new JSONObject().put("id", userId + "_" + s_nextId++).put("from", userId);
        for (String key : new String[] { "link", "name", "description", "picture", "quote" }) {
            if (content.containsKey(key)) {
                post.put(key, content.getString(key));
            }
        }
        s_feed.add(post);
        return post;
    }
}
