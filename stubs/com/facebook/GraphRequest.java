// Stand-in for Facebook's SDK (sign-in, share, app events), which is not rebuilt: a "me" request
// answered from the profile the login returned, not from Facebook's servers.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Calls back on the main thread with each asked field that the profile has. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accessToken == null) {
                    callback.onCompleted(null, new GraphResponse("no access token"));
                    return;
                }
                JSONObject object = new JSONObject();
                try {
                    for (String field : parameters.getString("fields", "id").split(",")) {
                        String value = accessToken.profile.getString(field.equals("id") ? AccessToken.EXTRA_USER_ID : field);
                        if (value == null) {
                            continue;
                        }
                        // The picture is answered as Facebook shapes it: {"data":{"url":..}}.
                        object.put(field, field.equals("picture")
                                ? new JSONObject().put("data", new JSONObject().put("url", value)) : value);
                    }
                } catch (JSONException e) {
                    callback.onCompleted(null, new GraphResponse(e.toString()));
                    return;
                }
                callback.onCompleted(object, new GraphResponse(null));
            }
        });
    }
}
