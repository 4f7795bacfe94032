/*
 * Writes one line's latency into the activity's shared delay map on the main thread, then
 * refreshes the delay badges and the test-button progress, and also the smart-line card while a
 * smart pick is pending.
 */
package com.belvetec.ang.ui

import com.belvetec.ang.dto.ProfileItem
import java.util.concurrent.atomic.AtomicInteger

/** 切回主线程后写回一条线路的测速结果，并刷新进度。 */
internal class ApplyLatencyResult(
    private val generation: Long,
    private val activity: TianjiHomeActivity,
    private val completed: AtomicInteger,
    private val guid: String,
    private val delay: Long,
    private val items: List<Pair<String, ProfileItem>>,
) {
    fun run() {
        // Results from an older latency run are ignored without being counted.
        if (generation != activity.latencyGeneration) return
        completed.incrementAndGet()
        activity.lineDelays[guid] = delay
        // 只刷新延迟角标
        activity.lineAdapter?.updateDelays(activity.lineDelays)
        activity.updateLatencyTestButton(completed.get(), items.size)
        if (activity.smartPickPending) {
            activity.updateSmartLineCard(
                "正在测速并选择（${completed.get()}/${items.size}）",
                "选择中",
                true,
            )
        }
    }
}
