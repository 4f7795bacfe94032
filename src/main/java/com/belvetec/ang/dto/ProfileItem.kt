package com.belvetec.ang.dto

/** One line: parsed from a share link scheme://credential@host:port?query#remarks. */
data class ProfileItem(
    val configType: String = "",
    val remarks: String = "",
    val server: String = "",
    val serverPort: Int = 0,
    val password: String = "",
    val subscriptionId: String = "",
)
