/*
 * Maps AdMob full-screen events for a loaded rewarded ad onto the owning unit's delegate: showing
 * reports onDidShow, a show failure becomes a marketing error tagged with the unit's inventory id,
 * and dismissal reports a close.
 */
package com.linecorp.games.marketing.ad.provider.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.linecorp.games.marketing.ad.core.domain.AdUnitMeta;
import com.linecorp.games.marketing.ad.provider.admob.util.AdmobToMarketingAd;

class AdmobRewardFullScreenCallback extends FullScreenContentCallback {
    final MarketingAdUnitAdmobReward provider;
    final AdUnitMeta meta;

    AdmobRewardFullScreenCallback(MarketingAdUnitAdmobReward provider, AdUnitMeta meta) {
        this.provider = provider;
        this.meta = meta;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        provider.delegate.onDidShow();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when ad fails to show.
        provider.delegate.onError(AdmobToMarketingAd.convertError(meta.getInventoryId(), adError));
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.
        provider.delegate.onWillClose();
        provider.delegate.onDidClose();
    }
}
