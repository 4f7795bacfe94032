/*
 * Logs an account in, swaps every previously managed subscription for one freshly imported
 * subscription, and saves the auth, account settings and member state before running the success
 * step on the main thread. Any exception along the way removes the half-written new subscription
 * and re-enables the dialog with an error instead.
 */
package com.belvetec.ang.ui

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.belvetec.ang.dto.SubscriptionItem
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.TianjiApi
import com.belvetec.ang.util.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loginDialogLogin(account: String, password: String, activity: TianjiHomeActivity, sheet: BottomSheetDialog, primary: MaterialButton, pwd: TextInputLayout) {
    // Declared outside the try so the catch block can find the subscription this attempt created;
    // it stays null if login, URL or member fetch fails first.
    var newSubId: String? = null
    try {
        val auth = TianjiApi.login(account, password)
        val url = TianjiApi.subscriptionUrl(auth, activity.deviceFingerprint())
        val member = TianjiApi.member(auth)
        val entitled = activity.memberEntitlementActive(member)
        // Taken before the new subscription is stored, so the cleanup loop below only deletes
        // subscriptions that existed before this login.
        val oldSubIds = activity.tianjiSubscriptions().map { it.first }
        activity.stopForAccountMutation()
        newSubId = Utils.getUuid()
        val newSubscription = SubscriptionItem(
            remarks = "示例服务",
            url = url,
            enabled = true,
            isTianji = true,
        )
        MmkvManager.encodeSubscription(newSubId, newSubscription)
        val imported = activity.importWithRetry(newSubId to newSubscription, entitled = entitled)
        // An entitled member must end with at least one imported server, while for a non-entitled
        // member zero imports still counts as success.
        if (entitled && imported <= 0) {
            throw Exception("线路同步失败,请检查网络后重试")
        }
        oldSubIds.filter { it != newSubId }.forEach { oldSubId ->
            MmkvManager.removeServerViaSubid(oldSubId)
            MmkvManager.removeSubscription(oldSubId)
        }
        MmkvManager.setSelectServer("")
        MmkvManager.encodeSettings("tianji_auth", auth)
        MmkvManager.encodeSettings("tianji_uid", account)
        MmkvManager.encodeSettings("tianji_pwd", password)
        // Accounts whose e-mail local part is six digits are guest accounts
        val guest = member.email.substringBefore('@').matches(Regex("\\d{6}"))
        MmkvManager.encodeSettings("tianji_guest", if (guest) "1" else "0")
        activity.cacheMemberState(member)
        activity.lineDelays.clear()
        activity.ensureValidSelectedServer()
        withContext(Dispatchers.Main) {
            LoginSuccessStep(sheet, activity).run()
        }
    } catch (e: Exception) {
        // The id is assigned before the subscription is stored, so the lookup checks whether there
        // is actually anything to remove.
        newSubId?.let { failedSubId ->
            if (MmkvManager.decodeSubscription(failedSubId) != null) {
                MmkvManager.removeServerViaSubid(failedSubId)
                MmkvManager.removeSubscription(failedSubId)
            }
        }
        withContext(Dispatchers.Main) {
            loginFailureUpdate(primary, pwd)
        }
    }
}
