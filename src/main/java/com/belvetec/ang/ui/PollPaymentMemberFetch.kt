/*
 * Fetches the member for the current auth, returning null when not logged in or when the request
 * throws.
 */
package com.belvetec.ang.ui

import com.belvetec.ang.handler.TianjiApi

internal suspend fun pollPaymentMember(activity: TianjiHomeActivity): TianjiApi.Member? {
    return runCatching {
        val auth = activity.currentAuth() ?: throw Exception("登录状态已失效")
        TianjiApi.member(auth)
    }.getOrNull()
}
