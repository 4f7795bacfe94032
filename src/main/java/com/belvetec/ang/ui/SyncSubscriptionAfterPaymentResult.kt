/*
 * Re-imports the given subscription with identical entries updated too, and returns the import's
 * Int or any thrown exception as a Result.
 */
package com.belvetec.ang.ui

import com.belvetec.ang.dto.SubscriptionItem

/** 支付后同步订阅：以 updateIdentical=true 调用 importWithRetry，异常包装进 Result 返回。 */
internal class SyncSubscriptionAfterPaymentResult(
    private val activity: TianjiHomeActivity,
    private val sub: Pair<String, SubscriptionItem>,
) {
    fun run(): Result<Int> = runCatching {
        activity.importWithRetry(sub, updateIdentical = true)
    }
}
