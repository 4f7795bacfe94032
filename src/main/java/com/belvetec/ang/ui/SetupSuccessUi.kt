/*
 * Finishes setup with the line count. It refreshes the pill, account and reminder, then either
 * clears a FAILED state or resets acceleration when lines exist, and otherwise defers to
 * onNoNodes.
 */
package com.belvetec.ang.ui

import android.widget.TextView
import com.belvetec.ang.R
import com.belvetec.ang.handler.MmkvManager

internal fun TianjiHomeActivity.finishSetup(count: Int) {
    // The request is captured and reset up front so a later finishSetup call does not connect
    // again.
    val pendingConnect = setupConnectRequested
    setupConnectRequested = false
    updatePill()
    MmkvManager.decodeSettingsString("tianji_uid")?.let { uid ->
        findViewById<TextView>(R.id.tvAccount).text = "账号 $uid"
    }
    updateSetupReminder()
    if (count > 0) {
        if (connectionPhase == TianjiHomeActivity.ConnectionPhase.FAILED) {
            renderConnection(TianjiHomeActivity.ConnectionPhase.IDLE)
        } else {
            setAccelNormal()
        }
        if (!startupGateVisible()) tip("已配置 $count 条线路")
        if (pendingConnect) doConnect()
    } else {
        onNoNodes("试用已到期或未开通,请先开通会员", pendingConnect)
    }
}
