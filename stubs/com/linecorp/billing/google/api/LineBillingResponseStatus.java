// Stand-in for the LINE billing client's LineBillingResponseStatus: how a billing call ended.
package com.linecorp.billing.google.api;

public enum LineBillingResponseStatus {
    SUCCESS,
    BILLING_UNAVAILABLE
}
