/*
 * Forwards AdMob paid-event revenue data unchanged to the ad unit's delegate; it is attached to
 * the rewarded ad once loading succeeds.
 */
package com.linecorp.games.marketing.ad.provider.admob;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

class AdmobRewardPaidEventListener implements OnPaidEventListener {
    final MarketingAdUnitAdmobReward provider;

    AdmobRewardPaidEventListener(MarketingAdUnitAdmobReward provider) {
        this.provider = provider;
    }

    @Override
    public void onPaidEvent(AdValue value) {
        // The value is in micros, millionths of the currency unit, so 1500000 means 1.5.
        provider.delegate.onPaidValue(value.getPrecisionType(), value.getCurrencyCode(), value.getValueMicros());
    }
}
