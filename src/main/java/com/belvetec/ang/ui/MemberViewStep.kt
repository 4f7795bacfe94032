/*
 * Renders a loaded member onto the home card, using traffic figures the caller has already
 * computed. It then refreshes the pill and setup reminder, and either starts subscription setup or
 * refreshes the acceleration state. Next it checks whether to prompt for credentials, and it syncs
 * the subscription last if a payment was just confirmed.
 */
package com.belvetec.ang.ui

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.belvetec.ang.R
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.TianjiApi
import java.util.Locale

/** Bind a loaded member to the widgets and refresh the dependent home state. */
internal class MemberViewStep(
    private val activity: TianjiHomeActivity,
    private val m: TianjiApi.Member,
    private val usedGb: Double,
    private val totalGb: Double,
    private val ratio: Int,
    private val paymentJustConfirmed: Boolean,
    private val quotaExhausted: Boolean,
    private val lifetime: Boolean,
    private val now: Long,
) {
    fun run() {
        val tvDays = activity.findViewById<TextView>(R.id.tvDays)
        // The first matching case wins, so a pending payment or an exhausted quota hides the
        // remaining validity.
        tvDays.text = when {
            // 支付结果尚未同步:提示「同步中」,点按立即重查支付。
            activity.paymentDeepLinkPending -> "支付结果同步中,点此重查"
            // 流量耗尽优先于有效期显示。
            quotaExhausted -> "流量已用完"
            lifetime -> "长期有效"
            m.expiredAt - now <= 0L -> "未开通 / 已过期"
            // Remaining time is in seconds: 90000 left shows 1 天, 7200 shows 2 小时, and 61 rounds
            // up to 2 分钟.
            m.expiredAt - now >= 86400L -> "${(m.expiredAt - now) / 86400} 天有效"
            m.expiredAt - now >= 3600L -> "${(m.expiredAt - now) / 3600} 小时有效"
            else -> "${(m.expiredAt - now + 59) / 60} 分钟有效"
        }
        // Otherwise the listener is set to null, which removes a repoll tap left from an earlier
        // pending state.
        tvDays.setOnClickListener(if (activity.paymentDeepLinkPending)
            View.OnClickListener { activity.pollPaymentStatus() } else null)
        activity.findViewById<TextView>(R.id.tvPlan)
            .text = if (m.planName.isNotEmpty()) m.planName else "畅享全部线路"
        val tvTraffic = activity.findViewById<TextView>(R.id.tvTraffic)
        // A total of zero or less is shown as unlimited, and totalGb is then unused.
        if (m.total > 0) {
            tvTraffic.text = String.format(Locale.ROOT, "流量 %.1f GB / %.0f GB", usedGb, totalGb)
        } else {
            tvTraffic.text = String.format(Locale.ROOT, "流量 %.1f GB / 不限量", usedGb)
        }
        activity.findViewById<ProgressBar>(R.id.pbTraffic)
            .progress = ratio.coerceIn(0, 100)

        // 显示账号
        val tvAccount = activity.findViewById<TextView>(R.id.tvAccount)
        val u = MmkvManager.decodeSettingsString("tianji_uid").orEmpty()
        tvAccount.text = "账号 $u"

        activity.updatePill()
        activity.updateSetupReminder()
        // 已开通但尚无节点 → 自动配置订阅;否则刷新加速状态。
        if (activity.isPlanActive() && MmkvManager.decodeServerList().isEmpty()) activity.setupTianjiIfNeeded() else activity.refreshAccelState()
        // 提示设置账号密码。
        activity.maybePromptSetCredentials(m)

        if (paymentJustConfirmed) {
            activity.syncSubscriptionAfterPayment()
        }
    }
}
