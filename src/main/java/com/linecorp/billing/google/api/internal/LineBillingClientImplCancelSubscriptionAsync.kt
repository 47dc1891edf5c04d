package com.linecorp.billing.google.api.internal

import com.linecorp.billing.google.api.LineBillingSubsResult
import com.linecorp.billing.google.data.SubscriptionInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Asynchronous cancellation of subscription (perform in coroutine)
 *
 * @param subscriptionInfo The information of the subscription for cancellation
 * @param cancelResultListener Result listener to notify the completion
 */
suspend fun LineBillingClientImpl.cancelSubscriptionAsync(
    subscriptionInfo: SubscriptionInfo,
    cancelResultListener: (result: LineBillingSubsResult) -> Unit
) {
    // Runs in the caller's context. If this throws, the listener is never called.
    val cancelResult = cancelSubscription(subscriptionInfo)
    // The listener runs on the main thread, and this call returns only after it does.
    withContext(Dispatchers.Main) {
        cancelResultListener.invoke(cancelResult)
    }
}
