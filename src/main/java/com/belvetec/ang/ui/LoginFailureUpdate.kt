/*
 * Re-enables the login button so the user can retry, and shows a failure hint on the password
 * field.
 */
package com.belvetec.ang.ui

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout

internal fun loginFailureUpdate(primary: MaterialButton, pwd: TextInputLayout) {
    primary.isEnabled = true
    primary.text = "登录"
    pwd.error = "登录失败,请检查账号密码或网络"
}
