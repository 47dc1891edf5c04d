// Stand-in for the LINE billing client: there is no store on the host, so setup and every purchase end unpaid (BILLING_UNAVAILABLE).
package com.linecorp.billing.google.api;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.linecorp.billing.google.data.PurchaseInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class LineBillingClient {
    public static final Companion Companion = new Companion();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Function1<LineBillingPurchaseResult, Unit> mPurchaseListener = null;

    private LineBillingClient() {
    }

    public static final class Companion {
        private Companion() {
        }

        public Builder newBuilder(Application application) {
            return new Builder();
        }
    }

    public static final class Builder {
        private Builder() {
        }

        /** Test or real billing server: the stand-in reaches neither. */
        public Builder setUseTestServer(boolean useTestServer) {
            return this;
        }

        public LineBillingClient build() {
            return new LineBillingClient();
        }
    }

    public void setup(String key, final Function1<LineBillingSetupResult, Unit> setupListener,
            Function1<LineBillingPurchaseResult, Unit> purchaseListener) {
        mPurchaseListener = purchaseListener;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                setupListener.invoke(new LineBillingSetupResult(LineBillingResponseStatus.BILLING_UNAVAILABLE));
            }
        });
    }

    public void launchPurchase(Activity activity, PurchaseInfo purchaseInfo) {
        final Function1<LineBillingPurchaseResult, Unit> purchaseListener = mPurchaseListener;
        if (purchaseListener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchaseListener.invoke(new LineBillingPurchaseResult(LineBillingResponseStatus.BILLING_UNAVAILABLE));
            }
        });
    }
}
