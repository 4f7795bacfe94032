/*
 * Re-renders the whole line list for the current latency generation, first pruning cached delays
 * whose ids are no longer among the lines, then applying a valid selection and the remaining
 * delays.
 */
package com.belvetec.ang.ui

/** 整列刷新并裁剪超出当前线路集合的延迟缓存。 */
internal class RefreshLineList(
    private val generation: Long,
    private val activity: TianjiHomeActivity,
) {
    fun run() {
        if (generation != activity.latencyGeneration) return
        val items = activity.lineItems()
        activity.lineDelays.keys.retainAll(items.map { it.first }.toHashSet())
        activity.lineAdapter?.update(items, activity.ensureValidSelectedServer())
        activity.lineAdapter?.updateDelays(activity.lineDelays)
    }
}
