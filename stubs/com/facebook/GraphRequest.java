// Stand-in for the Facebook SDK's GraphRequest: "me" is answered from the local sign-in; with no Graph server, posts end in an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /** Error code of a request made without the current sign-in's token. */
    static final int ERROR_NOT_SIGNED_IN = 190;
    /** Error code of a request that needs the Graph server. */
    static final int ERROR_NO_SERVER = 2;

    private final AccessToken mAccessToken;
    private final Callback mCallback;
    private final GraphJSONObjectCallback mMeCallback;

    private GraphRequest(AccessToken accessToken, Callback callback, GraphJSONObjectCallback meCallback) {
        mAccessToken = accessToken;
        mCallback = callback;
        mMeCallback = meCallback;
    }

    public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath, JSONObject graphObject,
            Callback callback) {
        return new GraphRequest(accessToken, callback, null);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, null, callback);
    }

    /** "me" is answered with the id alone, whatever fields are asked for. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = execute();
                if (mMeCallback != null) {
                    mMeCallback.onCompleted(response.getJSONObject(), response);
                } else if (mCallback != null) {
                    mCallback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse execute() {
        if (mAccessToken == null || mAccessToken != AccessToken.getCurrentAccessToken()) {
            return new GraphResponse(null, new FacebookRequestError(ERROR_NOT_SIGNED_IN, "Not signed in"));
        }
        if (mMeCallback == null) {
            return new GraphResponse(null, new FacebookRequestError(ERROR_NO_SERVER, "No Graph server"));
        }
        try {
            return new GraphResponse(new JSONObject().put("id", mAccessToken.getUserId()), null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(ERROR_NO_SERVER, e.getMessage()));
        }
    }
}
