/*
 * Shows a loaded AdMob rewarded ad, announcing onWillShow first, or reports a not-loaded error
 * when nothing has loaded; call always returns null.
 */
package com.linecorp.games.marketing.ad.provider.admob;

import android.app.Activity;
import android.content.Context;

import com.linecorp.games.marketing.ad.core.constants.MarketingAdErrors;

import java.util.concurrent.Callable;

class AdmobRewardShowTask implements Callable<Void> {

    final MarketingAdUnitAdmobReward reward;
    final MarketingAdUnitAdmobReward provider;
    final Context context;

    AdmobRewardShowTask(MarketingAdUnitAdmobReward reward, MarketingAdUnitAdmobReward provider, Context context) {
        this.reward = reward;
        this.provider = provider;
        this.context = context;
    }

    @Override
    public Void call() {
        // mRewardedAd is set only by the unit's successful load callback, so null here means
        // loading has not finished or failed.
        if (reward.mRewardedAd != null) {
            provider.delegate.onWillShow();
            // context must be an Activity for this cast; the new reward listener forwards the
            // granted reward to provider's delegate.
            reward.mRewardedAd.show((Activity) context, new AdmobRewardEarnedListener(provider));
        } else {
            reward.delegate.onError(MarketingAdErrors.buildError(MarketingAdErrors.ERROR_PROVIDER_IS_NOT_LOADED, "PROVIDER_ADMOB"));
        }
        return null;
    }
}
