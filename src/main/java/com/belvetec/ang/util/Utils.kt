/*
 * Builds random identifiers: a random UUID's text with every hyphen removed.
 */
package com.belvetec.ang.util

import java.util.UUID

object Utils {
    fun getUuid(): String = UUID.randomUUID().toString().replace("-", "")
}
