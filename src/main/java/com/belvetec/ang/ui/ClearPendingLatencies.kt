package com.belvetec.ang.ui

/** 默认内核不可用等场景：已发出测速但收不到回调 → 清除 pending，避免永久「测速中」。 */
internal class ClearPendingLatencies(
    private val currentIds: HashSet<String>,
    private val activity: TianjiHomeActivity,
) {
    fun run() {
        // Null clears each id sent for testing, since no callback will ever fill it.
        currentIds.forEach { id -> activity.lineDelays[id] = null }
        activity.smartPickPending = false
        activity.showSmartLineResult("网络组件尚未就绪,请稍后重新测速")
    }
}
