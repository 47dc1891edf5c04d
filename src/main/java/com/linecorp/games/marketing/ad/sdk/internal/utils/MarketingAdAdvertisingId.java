package com.linecorp.games.marketing.ad.sdk.internal.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Looks the advertising id up off the main thread, since the lookup blocks.
 */
public class MarketingAdAdvertisingId {

    private static final String TAG = "LGMA_AdvertisingId";

    public interface OnAdInfoListener<T> {
        void onResult(T result);
    }

    /**
     * Always answers on the main thread: with the id, or with "" when the user limits ad tracking
     * or the lookup fails.
     */
    public static void getASIdentifierAsyc(final Context context, final OnAdInfoListener<String> listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String adid = "";
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (!info.isLimitAdTrackingEnabled() && info.getId() != null) {
                        adid = info.getId();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "advertising id lookup failed", e);
                }
                final String result = adid;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result);
                    }
                });
            }
        }, "LGMA_AdvertisingId").start();
    }
}
