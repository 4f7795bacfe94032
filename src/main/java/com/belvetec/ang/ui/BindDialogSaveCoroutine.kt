package com.belvetec.ang.ui

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.TianjiApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// From TianjiHomeActivity.bindDialog's save-click coroutine
internal suspend fun TianjiHomeActivity.bindDialogSaveCoroutine(
    a: String,
    p: String,
    sheet: BottomSheetDialog,
    primary: MaterialButton,
    acc: TextInputLayout
) {
    try {
        val s = currentAuth() ?: throw Exception("请重新进入")
        TianjiApi.bind(s, a, p)
        MmkvManager.encodeSettings("tianji_uid", a)
        MmkvManager.encodeSettings("tianji_pwd", p)
        MmkvManager.encodeSettings("tianji_guest", "0")
        // A failed re-login is ignored; the bind itself already succeeded
        val s3 = runCatching { TianjiApi.login(a, p) }.getOrNull()
        if (s3 != null) MmkvManager.encodeSettings("tianji_auth", s3)
        withContext(Dispatchers.Main) { bindDialogSuccessCoroutine(sheet, a) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { bindDialogFailureCoroutine(primary, acc, e) }
    }
}
