// Stand-in for the LINE billing client's LineBillingPurchaseResult: how a purchase ended.
package com.linecorp.billing.google.api;

public class LineBillingPurchaseResult {
    private final LineBillingResponseStatus mStatus;

    public LineBillingPurchaseResult(LineBillingResponseStatus status) {
        mStatus = status;
    }

    public LineBillingResponseStatus getLineBillingResponseStatus() {
        return mStatus;
    }
}
