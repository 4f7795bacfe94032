/*
 * Shows a setup failure with a tip only while the startup gate is hidden, the FAILED connection
 * state, and a clickable empty-lines label that reruns setupTianjiIfNeeded.
 */
package com.belvetec.ang.ui

import android.view.View
import android.widget.TextView
import com.belvetec.ang.R

internal fun TianjiHomeActivity.showSetupFailure(error: Exception) {
    if (!startupGateVisible())
        tip("配置失败: ${error.message},请检查网络后重试", true)
    renderConnection(
        TianjiHomeActivity.ConnectionPhase.FAILED,
        "线路配置失败,请检查网络后点此重试"
    )
    findViewById<TextView>(R.id.tvLinesEmpty).apply {
        visibility = View.VISIBLE
        text = "线路配置失败\n点此重新同步 ›"
        isClickable = true
        setOnClickListener { setupTianjiIfNeeded() }
    }
}
