/*
 * Stand-in for the Facebook SDK (a sign-in and social service whose servers can't be reached here): a Graph answer, the JSON
 * object or the error it holds, and the request for its next page.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

public class GraphResponse {
    public enum PagingDirection {
        NEXT
    }

    private final GraphRequest m_request;
    private final JSONObject m_json;
    private final FacebookRequestError m_error;

    GraphResponse(GraphRequest request, JSONObject body) {
        JSONObject error = body.optJSONObject("error");
        m_request = request;
        m_json = error == null ? body : null;
        m_error = error == null ? null : new FacebookRequestError(error.optString("message"));
    }

    public JSONObject getJSONObject() {
        return m_json;
    }

    public FacebookRequestError getError() {
        return m_error;
    }

    /**
     * The request for the page that paging.next names, or null on the last page.
     */
    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        JSONObject paging = m_json == null ? null : m_json.optJSONObject("paging");
        String link = paging == null ? null : paging.optString("next", null);
        if (link == null) {
            return null;
        }
        Uri uri = Uri.parse(link);
        Bundle parameters = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            parameters.putString(name, uri.getQueryParameter(name));
        }
        return new GraphRequest(m_request.getAccessToken(), uri.getPath(), parameters, HttpMethod.GET, null);
    }
}
