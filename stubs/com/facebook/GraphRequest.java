// Stand-in for the Facebook SDK (a sign-in service not rebuilt here; it talks to no server):
// Graph requests answered locally: "me" from the request's token, friends always empty.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken token;
    private final Object callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, Object callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) { this.parameters = parameters; }

    /**
     * Answers at once from local data, with the callback posted to the main thread, unlike the
     * SDK, which sends the request to the Graph API over the network; a friends request always
     * gets an empty array here.
     */
    public void executeAsync() {
        Handler main = new Handler(Looper.getMainLooper());
        if (callback instanceof GraphJSONObjectCallback me) {
            JSONObject answer = me();
            main.post(() -> me.onCompleted(answer, new GraphResponse()));
        } else if (callback instanceof GraphJSONArrayCallback friends) {
            main.post(() -> friends.onCompleted(new JSONArray(), new GraphResponse()));
        }
    }

    // Just the fields named in "fields"; a null name or picture is left out. No token: null.
    private JSONObject me() {
        if (token == null) {
            return null;
        }
        String fields = parameters == null ? null : parameters.getString("fields");
        JSONObject object = new JSONObject();
        try {
            for (String field : (fields == null ? "" : fields).split(",")) {
                switch (field.trim()) {
                    case "id" -> object.putOpt("id", token.getUserId());
                    case "name" -> object.putOpt("name", token.getName());
                    case "picture" -> object.putOpt("picture", token.getPictureUrl() == null ? null
                            : new JSONObject().put("data", new JSONObject().put("url", token.getPictureUrl())));
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return object;
    }
}
