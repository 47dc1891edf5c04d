package com.linecorp.billing.google.api.internal

import com.linecorp.billing.google.api.LineBillingSubsResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Asynchronous validate subscription (perform in coroutine)
 *
 * @param sku The SKU for validation
 * @param validateResultListener Listener to notify the completion of the validation
 */
suspend fun LineBillingClientImpl.validateSubscriptionAsync(
    sku: String,
    validateResultListener: (result: LineBillingSubsResult) -> Unit
) {
    // Runs in the caller's context. A throw here skips the listener.
    val validateResult = validateSubscription(sku)
    // The listener is invoked exactly once, on the main thread.
    withContext(Dispatchers.Main) {
        validateResultListener.invoke(validateResult)
    }
}
