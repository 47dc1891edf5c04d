/*
 * Turns an AdMob reward grant into the SDK's AdReward and hands it to the owning rewarded unit's
 * delegate; an instance is passed to RewardedAd.show, so it fires while the ad is on screen.
 */
package com.linecorp.games.marketing.ad.provider.admob;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.linecorp.games.marketing.ad.core.domain.AdReward;

class AdmobRewardEarnedListener implements OnUserEarnedRewardListener {

    final MarketingAdUnitAdmobReward provider;

    AdmobRewardEarnedListener(MarketingAdUnitAdmobReward provider) {
        this.provider = provider;
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        //Award the user.
        AdReward reward = new AdReward();
        // The AdMob reward type string becomes the package id, and the amount is copied unchanged.
        reward.setRewardPackageId(rewardItem.getType());
        reward.setAmount(rewardItem.getAmount());
        provider.delegate.onAcquired(reward);
    }
}
