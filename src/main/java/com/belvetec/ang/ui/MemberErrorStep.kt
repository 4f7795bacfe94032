package com.belvetec.ang.ui

import android.widget.ProgressBar
import android.widget.TextView
import com.belvetec.ang.R

/**
 * Handle a member load failure. When account recovery is required, the card asks the user to log in
 * again; any other failure falls to the generic 加载失败 state with a retry.
 */
internal class MemberErrorStep(
    private val e: Exception,
    private val activity: TianjiHomeActivity,
) {
    fun run() {
        if (e is TianjiHomeActivity.AccountRecoveryRequiredException) {
            activity.findViewById<TextView>(R.id.tvDays).apply {
                text = "账号已失效,点此登录"
                setOnClickListener { activity.loginDialog() }
            }
            // Blanks plan, traffic and progress so the old account's data is not shown.
            activity.findViewById<TextView>(R.id.tvPlan).text = "请重新登录或退出账号"
            activity.findViewById<TextView>(R.id.tvTraffic).text = "流量 —"
            activity.findViewById<ProgressBar>(R.id.pbTraffic).progress = 0
            activity.updatePill()
            activity.refreshAccelState()
        } else {
            // Other errors leave plan, traffic and progress as they were; only the days text turns
            // into a retry.
            activity.findViewById<TextView>(R.id.tvDays).apply {
                text = "加载失败,点此重试"
                setOnClickListener { activity.loadMember() }
            }
        }
    }
}
