package com.belvetec.ang.ui

import android.content.Intent
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Finish a successful login: dismiss the sheet, toast, reset the plan, credential prompt and payment
 * state, and relaunch the activity so the home reloads for the new account.
 */
internal class LoginSuccessStep(
    private val sheet: BottomSheetDialog,
    private val activity: TianjiHomeActivity,
) {
    fun run() {
        sheet.dismiss()
        Toast.makeText(activity, "登录成功,正在同步线路…", Toast.LENGTH_SHORT).show()
        // Reset before the relaunch so the new account starts without pending payment or prompts.
        activity.planExpired = false
        activity.credPrompted = false
        activity.clearPaymentPending()
        // 清空任务栈重启 Activity,以新账号状态重新加载。
        val i = Intent(activity, TianjiHomeActivity::class.java)
        // CLEAR_TASK only works together with NEW_TASK; the pair replaces the whole stack with a
        // fresh home activity.
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(i)
    }
}
