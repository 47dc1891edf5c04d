package com.linecorp.billing.google.api.internal

import com.linecorp.billing.google.api.LineBillingRestoreResult
import com.linecorp.billing.google.data.PurchaseInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Asynchronous restoring purchases (perform in coroutine)
 *
 * @param purchaseInfo The information of the purchase
 * @param restoreResultListener The result callback listener
 */
suspend fun LineBillingClientImpl.restorePurchasesAsync(
    purchaseInfo: PurchaseInfo,
    restoreResultListener: (result: LineBillingRestoreResult) -> Unit
) {
    // Runs in the caller's context. If this throws, the listener is not called.
    val resultPair = restorePurchases(purchaseInfo)
    // The listener runs on the main thread before this function returns.
    withContext(Dispatchers.Main) {
        restoreResultListener.invoke(resultPair)
    }
}
