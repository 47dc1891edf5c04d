// Stand-in for the Facebook SDK's ShareApi: posting needs the Graph server, so every share ends in an error.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareOpenGraphContent;

public class ShareApi {
    public static void share(ShareOpenGraphContent content, final FacebookCallback<Sharer.Result> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new FacebookException("No Graph server"));
            }
        });
    }
}
