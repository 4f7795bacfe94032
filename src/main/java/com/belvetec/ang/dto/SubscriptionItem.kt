package com.belvetec.ang.dto

data class SubscriptionItem(
    val remarks: String = "",
    val url: String = "",
    val enabled: Boolean = true,
    val isTianji: Boolean = false,
)
