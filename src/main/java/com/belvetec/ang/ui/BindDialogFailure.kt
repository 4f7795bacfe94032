package com.belvetec.ang.ui

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout

// Run on Main by bindDialogSaveCoroutine when the bind fails
internal fun bindDialogFailure(primary: MaterialButton, layout: TextInputLayout, e: Exception) {
    primary.isEnabled = true
    primary.text = "保存"
    layout.error = e.message ?: "保存失败,请重试"
}
