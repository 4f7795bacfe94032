/*
 * Resets the in-memory plan, prompt and payment flags, then relaunches the home activity in a new
 * task that replaces the existing back stack.
 */
package com.belvetec.ang.ui

import android.content.Intent

internal fun logoutRestart(activity: TianjiHomeActivity) {
    activity.planExpired = false
    activity.credPrompted = false
    activity.clearPaymentPending()
    activity.startActivity(Intent(activity, TianjiHomeActivity::class.java).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    })
}
