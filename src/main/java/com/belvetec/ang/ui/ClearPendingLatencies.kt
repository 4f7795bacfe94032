package com.belvetec.ang.ui

/** 默认内核不可用等场景：已发出测速但收不到回调 → 清除 pending，避免永久「测速中」。 */
internal class ClearPendingLatencies(
    private val currentIds: HashSet<String>,
    private val activity: TianjiHomeActivity,
) {
    fun run() {
        // Removing each id sent for testing drops its pending (null) mark, so the row reads untested.
        currentIds.forEach { id -> activity.lineDelays.remove(id) }
        activity.smartPickPending = false
        activity.showSmartLineResult("网络组件尚未就绪,请稍后重新测速")
    }
}
