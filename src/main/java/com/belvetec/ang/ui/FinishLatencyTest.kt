/*
 * Ends the current-generation latency run by clearing testing state, then selects the fastest
 * measured line if a smart pick is pending, or else reports usable lines for user-started runs.
 */
package com.belvetec.ang.ui

import com.belvetec.ang.dto.ProfileItem

/** 收尾延迟测试：重置测试状态；有待选线路时选出最快线路，用户主动发起时提示可用数量。 */
internal class FinishLatencyTest(
    private val generation: Long,
    private val activity: TianjiHomeActivity,
    private val userInitiated: Boolean,
    private val currentIds: HashSet<String>,
    private val items: List<Pair<String, ProfileItem>>,
) {
    fun run() {
        if (generation != activity.latencyGeneration) return
        activity.testingLines = false
        activity.latencyJob = null
        activity.latencyTestIds = emptySet()
        activity.updateLatencyTestButton()
        if (activity.smartPickPending) {
            activity.smartPickPending = false
            activity.selectFastestMeasuredLine()
        } else if (userInitiated) {
            // A missing delay counts as -1, so only non-negative delays are usable; delays of 80,
            // -1 and none give ok = 1.
            val ok = currentIds.count { (activity.lineDelays[it] ?: -1L) >= 0 }
            activity.showSmartLineResult(
                if (ok > 0) "测速完成，$ok/${items.size} 条线路可用"
                else "测速完成，暂未测到可用线路",
            )
        }
    }
}
