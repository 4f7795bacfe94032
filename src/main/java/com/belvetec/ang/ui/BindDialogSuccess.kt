/*
 * Closes the bind sheet, confirms the save with a long toast, shows the saved account on the home
 * screen, then refreshes the setup reminder.
 */
package com.belvetec.ang.ui

import android.widget.TextView
import android.widget.Toast

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.belvetec.ang.R

// Run on Main by bindDialogSaveCoroutine after a successful bind
internal fun TianjiHomeActivity.bindDialogSuccess(sheet: BottomSheetDialog, account: String) {
    sheet.dismiss()
    Toast.makeText(this, "已保存,以后可用此账号密码登录找回", Toast.LENGTH_LONG).show()
    // For example, account "user01" shows as "账号 user01".
    findViewById<TextView>(R.id.tvAccount).text = "账号 $account"
    updateSetupReminder()
}
