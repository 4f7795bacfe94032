/*
 * Applies an egress probe result only while its connection generation is current and the phase is
 * still VERIFYING, so stale or late results are dropped.
 */
package com.belvetec.ang.ui

import com.belvetec.ang.ui.TianjiHomeActivity.ConnectionPhase

/** 应用出口探测结果：只有当前代仍在 VERIFYING 时才一次性落定为 ONLINE/NO_EGRESS。 */
internal class ApplyEgressResult(
    private val generation: Long,
    private val activity: TianjiHomeActivity,
    private val entitlementBlocked: Boolean,
    private val ok: Boolean,
) {
    fun run() {
        if (generation != activity.connectionGeneration) return
        if (activity.connectionPhase != ConnectionPhase.VERIFYING) return
        // An entitlement block takes precedence over ok: the expired view is shown and no phase is
        // set.
        if (entitlementBlocked) {
            activity.updatePill()
            activity.renderExpired()
        } else {
            activity.renderConnection(
                if (ok) {
                    ConnectionPhase.ONLINE
                } else {
                    ConnectionPhase.NO_EGRESS
                },
            )
        }
    }
}
