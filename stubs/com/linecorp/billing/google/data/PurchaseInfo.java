// Stand-in for the LINE billing client's PurchaseInfo: what is to be bought.
package com.linecorp.billing.google.data;

public class PurchaseInfo {
    private final String mProductId;
    private final boolean mConsumable;
    private final String mOrderId;
    private final String mUserData;
    private final String mProductType;

    public PurchaseInfo(String productId, boolean consumable, String orderId, String userData, String productType) {
        mProductId = productId;
        mConsumable = consumable;
        mOrderId = orderId;
        mUserData = userData;
        mProductType = productType;
    }
}
