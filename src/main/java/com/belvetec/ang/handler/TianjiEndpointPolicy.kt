/*
 * Verifies a signed list of endpoint hosts against an embedded RSA public key, and checks external
 * web URLs. verify rejects low versions, badly shaped dates and bad host lists before it rebuilds
 * the signed text with signingPayload and checks a SHA256withRSA signature. Any exception during
 * that check counts as a failed check. A hand-written Base64 decoder reads both the key and the
 * signature.
 */
package com.belvetec.ang.handler

import java.net.IDN
import java.net.URI
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Locale

object TianjiEndpointPolicy {
    private const val PUBLIC_KEY =
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3AP+SE42t9c81XOqaO3jGQD3uTg55A2vL/tIKFGFX0X9BDPI5JbSbmOTGGULhlqTKpYGc2Gir8esJfKBIRg1z81hEO8/jvoSQwy/gBNgLZ6gM26YPP3Extajr3Rez3XbpAOHnj5/le4c90VdLXtwK7e9WO+4RCl7Kc7aJE6affRBpLWDwc5INVAUZnIP/L7u9QJ9ifmXgONt3xQAE/1IFURIsR++r6OJe3H8jfEGpQzDylLdhmZeVBUQaOKy1osQbvi/2VN/kHNscsqw4YCEuYv6pR/WkNP/kfE0+jYiE02MIGSl/PfrQGxB0mOv/n8O2CtK3ys0KzG6EtUrWr31/QIDAQAB"

    private val DATE = Regex("^\\d{4}-\\d{2}-\\d{2}$")
    private val HOST = Regex("^(?=.{1,253}$)(?:[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?\\.)+[a-z]{2,63}$")

    data class VerifiedConfig(
        val version: Int,
        val updated: String,
        val hosts: List<String>
    )

    /**
     * The signer must join the same fields in this order with newlines; version 3 with hosts a.com
     * and b.org gives the tag, "3", the updated text, "a.com", "b.org" on separate lines.
     */
    fun signingPayload(version: Int, updated: String, hosts: List<String>): String =
        listOf("Tianji-Endpoints-v1", version.toString(), updated).plus(hosts).joinToString("\n")

    fun verify(
        version: Int,
        updated: String,
        rawHosts: List<String>,
        signature: String,
        minimumVersion: Int
    ): VerifiedConfig? {
        // DATE only checks the digit layout, so a value such as 9999-99-99 passes; minimumVersion
        // lets callers refuse older configs.
        if (version < minimumVersion || version <= 0 || !DATE.matches(updated)) return null
        val hosts = normalizeHosts(rawHosts) ?: return null
        // A bad key, a malformed signature or a decoder failure throws, and getOrDefault turns
        // that into false.
        val valid = runCatching {
            val publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(decodeBase64(PUBLIC_KEY)))
            Signature.getInstance("SHA256withRSA").run {
                initVerify(publicKey)
                update(signingPayload(version, updated, hosts).toByteArray(Charsets.UTF_8))
                verify(decodeBase64(signature))
            }
        }.getOrDefault(false)
        return if (valid) VerifiedConfig(version, updated, hosts) else null
    }

    fun normalizeExternalWebUrl(raw: String): String? {
        val value = raw.trim()
        // Input with surrounding whitespace is rejected, not trimmed.
        if (value.isEmpty() || value != raw) return null
        val uri = runCatching { URI(value) }.getOrNull() ?: return null
        val scheme = uri.scheme?.lowercase(Locale.ROOT) ?: return null
        // isOpaque excludes forms like "http:x", and user info such as "u:p@" is refused.
        if (scheme !in setOf("http", "https") || uri.isOpaque || uri.rawUserInfo != null || uri.host.isNullOrBlank()) return null
        if (uri.port != -1 && uri.port !in 1..65535) return null
        return value
    }

    /**
     * Re-parses the accepted string only to require the https scheme, compared without case.
     */
    fun normalizeExternalHttpsUrl(raw: String): String? =
        normalizeExternalWebUrl(raw)?.takeIf { runCatching { URI(it).scheme.equals("https", true) }.getOrDefault(false) }

    private fun normalizeHosts(rawHosts: List<String>): List<String>? {
        if (rawHosts.size !in 1..8) return null
        // Each return null inside map leaves normalizeHosts entirely, so one bad entry rejects the
        // whole list.
        val hosts = rawHosts.map { raw ->
            val value = raw.trim().lowercase(Locale.ROOT)
            // Uppercase or padded entries fail because lowercasing or trimming changes them.
            // Non-ASCII entries are refused, so IDN.toASCII only applies the STD3 checks.
            if (value != raw || value.any { it.code > 127 }) return null
            val ascii = runCatching { IDN.toASCII(value, IDN.USE_STD3_ASCII_RULES) }.getOrNull() ?: return null
            if (!HOST.matches(ascii)) return null
            ascii
        }
        // Any duplicate host rejects the list.
        return hosts.takeIf { it.distinct().size == hosts.size }
    }

    // Standard Base64 decoding that ignores whitespace and honours '=' padding
    private fun decodeBase64(value: String): ByteArray {
        val clean = value.filterNot(Char::isWhitespace)
        require(clean.length % 4 == 0)
        // This is sized for the most bytes; copyOf trims the bytes dropped by padding. For
        // example, "TWE=" yields 2 bytes.
        val output = ByteArray(clean.length / 4 * 3)
        var source = 0
        var destination = 0
        while (source < clean.length) {
            val a = base64Value(clean[source++])
            val b = base64Value(clean[source++])
            // '=' is honoured only in the last two positions of a group; in the first two,
            // base64Value throws.
            val c = if (clean[source] == '=') 0 else base64Value(clean[source])
            source++
            val d = if (clean[source] == '=') 0 else base64Value(clean[source])
            source++
            output[destination++] = ((a shl 2) or (b shr 4)).toByte()
            if (clean[source - 2] != '=') output[destination++] = ((b shl 4) or (c shr 2)).toByte()
            if (clean[source - 1] != '=') output[destination++] = ((c shl 6) or d).toByte()
        }
        return output.copyOf(destination)
    }

    private fun base64Value(value: Char): Int = when (value) {
        in 'A'..'Z' -> value - 'A'
        in 'a'..'z' -> value - 'a' + 26
        in '0'..'9' -> value - '0' + 52
        '+' -> 62
        '/' -> 63
        else -> throw IllegalArgumentException("Invalid Base64")
    }
}
