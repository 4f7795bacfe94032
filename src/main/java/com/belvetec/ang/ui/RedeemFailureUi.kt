/*
 * Re-enables the redeem button for a retry and shows the error message, or a fallback, on the
 * input.
 */
package com.belvetec.ang.ui

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout

internal fun showRedeemFailure(
    primary: MaterialButton,
    input: TextInputLayout,
    error: Exception
) {
    primary.isEnabled = true
    primary.text = "立即兑换"
    input.error = error.message ?: "兑换失败,请重试"
}
