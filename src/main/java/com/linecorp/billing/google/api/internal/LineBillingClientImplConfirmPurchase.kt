package com.linecorp.billing.google.api.internal

import com.android.billingclient.api.Purchase
import com.linecorp.billing.google.network.request.HttpRequestBodyComposer

/**
 * Confirm the purchase with the billing server
 *
 * @param productType The product type of confirmation
 * @param lineBillingOrderId The billing order id
 * @param purchase The IAP purchase information of confirmation
 * @param iabVersion The version of IAP
 * @param userData The user data
 * @param onConfirmSuccess Callback on confirm success
 */
suspend fun LineBillingClientImpl.confirmPurchase(
    productType: String,
    lineBillingOrderId: String,
    purchase: Purchase,
    iabVersion: String,
    userData: String?,
    onConfirmSuccess: () -> Unit,
) {
    // The body carries only the purchase and IAP version. The product type and order id are passed
    // to the gateway as separate arguments.
    val requestBody = HttpRequestBodyComposer.confirmPurchaseData(purchase = purchase, iabVersion = iabVersion)

    // userData reaches both outcomes, but onConfirmSuccess is handed only to the success path.
    billingGateway.confirm(
        productType = productType,
        orderId = lineBillingOrderId,
        requestBody = requestBody
    ).handleResult(
        onSuccess = {
            confirmPurchaseSuccess(
                userData = userData,
                onConfirmSuccess = onConfirmSuccess
            )
        }, onFail = {
            confirmPurchaseFailure(userData = userData)
        }
    )
}
