/*
 * Shows the exception message as a tip, or a fixed text when it is null.
 */
package com.belvetec.ang.ui

internal fun logoutFailureTip(activity: TianjiHomeActivity, e: Exception) {
    activity.tip(e.message ?: "退出失败,请稍后重试", true)
}
