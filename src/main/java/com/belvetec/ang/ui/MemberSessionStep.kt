/*
 * Writes the not-activated texts and an empty traffic bar into the member card, then has the
 * activity refresh its pill and setup reminder.
 */
package com.belvetec.ang.ui

import android.widget.ProgressBar
import android.widget.TextView
import com.belvetec.ang.R

/** Reset the member card to the not-activated state. */
internal class MemberSessionStep(
    private val activity: TianjiHomeActivity,
) {
    fun run() {
        // Only the text changes here, so any click listener set on tvDays earlier stays in place.
        activity.findViewById<TextView>(R.id.tvDays).apply {
            text = "未开通 / 已过期"
        }
        activity.findViewById<TextView>(R.id.tvPlan).text = "开通会员畅享全部线路"
        activity.findViewById<TextView>(R.id.tvTraffic).text = "流量 —"
        activity.findViewById<ProgressBar>(R.id.pbTraffic).progress = 0
        activity.updatePill()
        activity.updateSetupReminder()
    }
}
