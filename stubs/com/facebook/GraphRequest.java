package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Stand-in for a Graph API request (see FacebookSdk). There is no Graph API here, so a request
 * completes with an error.
 */
public class GraphRequest {
    private final GraphJSONObjectCallback callback;
    public Bundle parameters;

    GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // Calls back before returning in this stub; the SDK calls back after executeAsync returns.
        callback.onCompleted(null, new GraphResponse(new FacebookRequestError("Graph API not available")));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
