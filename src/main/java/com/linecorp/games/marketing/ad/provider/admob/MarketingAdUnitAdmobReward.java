/*
 * Rewarded ad unit backed by AdMob: initWithData builds a request carrying extras taken from the
 * request options and starts an asynchronous load, whose success callback stores the RewardedAd
 * and attaches the paid-event and full-screen callbacks. mRewardedAd is the shared state, null
 * until loading succeeds, and both isReady and the show task test it. A load failure reaches the
 * delegate as an error followed by a close pair. Closing on demand is not supported and only
 * reports an error.
 */
package com.linecorp.games.marketing.ad.provider.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.linecorp.games.marketing.ad.core.constants.MarketingAdErrors;
import com.linecorp.games.marketing.ad.core.delegate.AdInternalDelegate;
import com.linecorp.games.marketing.ad.core.domain.AdRequestOptions;
import com.linecorp.games.marketing.ad.core.domain.AdUnitMeta;
import com.linecorp.games.marketing.ad.core.provider.MarketingAdUnit;
import com.linecorp.games.marketing.ad.provider.admob.util.AdmobToMarketingAd;
import com.linecorp.games.marketing.ad.provider.admob.util.MarketingAdUnitAdmobUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class MarketingAdUnitAdmobReward extends MarketingAdUnit {

    /**
     * Null until onAdLoaded runs; package-private so the show task can read it.
     */
    RewardedAd mRewardedAd;

    @Override
    public void initWithData(@NonNull Context context, @NonNull String inventoryId, @NonNull AdUnitMeta meta, @NonNull AdRequestOptions options, @NonNull AdInternalDelegate delegate) {
        super.initWithData(context, inventoryId, meta, options, delegate);
        // This reads the inherited options field, after the parent call above has run.
        Bundle extra = MarketingAdUnitAdmobUtil.getExtra(this.options);

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extra)
                .build();

        // Inside the anonymous callback this would mean the callback, so the unit is captured here
        // for the listeners.
        MarketingAdUnitAdmobReward provider = this;

        // Loading is asynchronous: initWithData returns before either callback fires, and isReady
        // stays false until onAdLoaded.
        RewardedAd.load(context, meta.getUnitId(), adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        mRewardedAd.setOnPaidEventListener(new AdmobRewardPaidEventListener(provider));
                        mRewardedAd.setFullScreenContentCallback(new AdmobRewardFullScreenCallback(provider, meta));
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load is reported as an error and then as onWillClose and
                        // onDidClose, so callers waiting on the unit see it end.
                        provider.delegate.onError(AdmobToMarketingAd.convertError(meta.getInventoryId(), loadAdError));
                        provider.delegate.onWillClose();
                        provider.delegate.onDidClose();
                    }
                });
    }

    @Override
    public boolean isReady() {
        // The null check runs on the UI thread, where the load callback writes mRewardedAd; get()
        // blocks the caller until it ends, and when already on the UI thread runOnUiThread runs it
        // at once. context must be an Activity.
        Callable<Boolean> isReadyTask = () -> mRewardedAd != null;
        FutureTask<Boolean> isReadyFutureTask = new FutureTask<>(isReadyTask);
        ((Activity) context).runOnUiThread(isReadyFutureTask);
        try {
            return isReadyFutureTask.get();
        } catch (Exception e) {
            delegate.onError(MarketingAdErrors.buildError(MarketingAdErrors.ERROR_PROVIDER_IS_NOT_LOADED, "PROVIDER_ADMOB"));
            return false;
        }
    }

    @Override
    public void showAd(@NonNull Context context) {

    }

    @Override
    public void closeAd() {
        // closeAd does nothing but report that this provider does not support it.
        delegate.onError(MarketingAdErrors.buildError(MarketingAdErrors.ERROR_PROVIDER_NOT_SUPPORT, String.format("%s - closeAd", "PROVIDER_ADMOB")));
    }
}
