/*
 * Binds the current session to an account on a background coroutine, saves the credentials and
 * clears the guest flag, then refreshes the stored auth and reports success or failure to the
 * dialog on the main thread.
 */
package com.belvetec.ang.ui

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.TianjiApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Launched by the save button of TianjiHomeActivity.bindDialog
internal suspend fun TianjiHomeActivity.bindDialogSaveCoroutine(
    account: String,
    password: String,
    sheet: BottomSheetDialog,
    primary: MaterialButton,
    acc: TextInputLayout
) {
    try {
        // With no current auth, this fails early through the catch block, so the dialog shows the
        // error.
        val auth = currentAuth() ?: throw Exception("请重新进入")
        TianjiApi.bind(auth, account, password)
        // These are saved only after bind returns, so a failed bind leaves the stored credentials
        // unchanged.
        MmkvManager.encodeSettings("tianji_uid", account)
        MmkvManager.encodeSettings("tianji_pwd", password)
        MmkvManager.encodeSettings("tianji_guest", "0")
        // A failed re-login is ignored; the bind itself already succeeded
        val newAuth = runCatching { TianjiApi.login(account, password) }.getOrNull()
        if (newAuth != null) MmkvManager.encodeSettings("tianji_auth", newAuth)
        withContext(Dispatchers.Main) { bindDialogSuccess(sheet, account) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { bindDialogFailure(primary, acc, e) }
    }
}
