/*
 * Signs out by stopping account-dependent work, deleting every subscription and server, clearing
 * the selection and cached delays, and blanking each stored account setting. On success the home
 * screen is relaunched on the main thread; any exception instead shows its message as a tip there.
 */
package com.belvetec.ang.ui

import com.belvetec.ang.handler.MmkvManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun logoutTask(activity: TianjiHomeActivity) {
    try {
        activity.stopForAccountMutation()
        MmkvManager.decodeSubscriptions().forEach { subscription ->
            MmkvManager.removeSubscription(subscription.first)
        }
        MmkvManager.removeAllServer()
        MmkvManager.setSelectServer("")
        activity.lineDelays.clear()
        listOf("tianji_auth", "tianji_guest", "tianji_uid", "tianji_pwd", "tianji_expiry", "tianji_server_expiry", "tianji_plan_name", "tianji_plan_lifetime", "tianji_quota_exhausted", "tianji_initial_setup_v1")
            .forEach { MmkvManager.encodeSettings(it, "") }
        withContext(Dispatchers.Main) {
            logoutRestart(activity)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            logoutFailureTip(activity, e)
        }
    }
}
