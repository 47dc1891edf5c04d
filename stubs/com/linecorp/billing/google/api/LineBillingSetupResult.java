// Stand-in for the LINE billing client's LineBillingSetupResult: how the billing setup ended.
package com.linecorp.billing.google.api;

public class LineBillingSetupResult {
    private final LineBillingResponseStatus mStatus;

    public LineBillingSetupResult(LineBillingResponseStatus status) {
        mStatus = status;
    }

    public LineBillingResponseStatus getLineBillingResponseStatus() {
        return mStatus;
    }
}
