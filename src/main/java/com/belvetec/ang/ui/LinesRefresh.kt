/*
 * Applies a finished line refresh. It clears the refreshing flag, stamps the refresh time on
 * success, reselects the previous line by key when it still exists, reloads the list and, if
 * forced, reports the result.
 */
package com.belvetec.ang.ui

import com.belvetec.ang.R
import com.belvetec.ang.handler.MmkvManager

internal fun TianjiHomeActivity.applyLinesRefresh(
    result: Result<*>,
    prevKey: String?,
    force: Boolean,
    beforeCount: Int
) {
    subRefreshing = false
    if (result.isSuccess) {
        MmkvManager.encodeSettings("tianji_sub_refresh_at", System.currentTimeMillis().toString())
        MmkvManager.encodeSettings("tianji_v73_sub_repair", "1")
    }
    val preferred = prevKey
        ?.let { key ->
            lineItems().firstOrNull { nodeKey(it.second) == key }
        }
    preferred?.let { MmkvManager.setSelectServer(it.first) }
    ensureValidSelectedServer()

    val afterCount = lineItems().size
    val nextTab = smartPickPending || nav().selectedItemId == R.id.nav_lines
    loadLines(nextTab)
    if (force) {
        showSmartLineResult(
            when {
                result.isFailure -> "刷新失败,请检查网络后重试"
                // For example, 5 lines before and 8 after reports 3 added, while fewer or equal
                // counts fall to the plain completion message.
                afterCount > beforeCount -> "线路已更新,新增 ${afterCount - beforeCount} 条"
                else -> "线路刷新完成"
            }
        )
    }
}
