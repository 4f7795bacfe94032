/*
 * Redeems a code with the current auth, then switches to Main to finish the sheet with the result
 * or, on any exception, re-enable the button and show the error on the input.
 */
package com.belvetec.ang.ui

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.belvetec.ang.handler.TianjiApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TianjiHomeActivity.redeemCode(
    code: String,
    sheet: BottomSheetDialog,
    primary: MaterialButton,
    input: TextInputLayout
) {
    try {
        // A missing auth is thrown so it reaches the same failure UI.
        val auth = currentAuth() ?: throw Exception("请重新进入")
        val result = TianjiApi.redeem(auth, code)
        withContext(Dispatchers.Main) {
            redeemDialogFinish(sheet, this@redeemCode, result)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            showRedeemFailure(
                primary = primary,
                input = input,
                error = e
            )
        }
    }
}
