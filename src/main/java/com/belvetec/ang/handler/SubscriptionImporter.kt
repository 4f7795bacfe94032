package com.belvetec.ang.handler

import android.net.Uri
import com.belvetec.ang.dto.ProfileItem
import com.belvetec.ang.dto.SubscriptionItem
import com.belvetec.ang.util.Utils
import java.util.Base64

/** Fetches a subscription and replaces its lines with the share links it holds. */
object SubscriptionImporter {
    private val LINK = Regex("^([A-Za-z][A-Za-z0-9+.-]*)://([^@/?#]+)@([^:/?#@]+):(\\d{1,5})(?:[/?][^#]*)?(?:#(.*))?$")

    /** Base64 or plain lines of scheme://credential@host:port?query#remarks; other lines are skipped. */
    fun parse(content: String, subId: String): List<ProfileItem> {
        val text = content.trim().let { raw ->
            if (raw.contains("://")) raw else runCatching { String(Base64.getMimeDecoder().decode(raw)) }.getOrDefault(raw)
        }
        return text.lines().mapNotNull { line ->
            val (scheme, credential, host, port, remarks) = LINK.matchEntire(line.trim())?.destructured ?: return@mapNotNull null
            port.toInt().takeIf { it in 1..65535 }?.let {
                ProfileItem(scheme.lowercase(), Uri.decode(remarks), host, it, Uri.decode(credential), subId)
            }
        }
    }

    /** Returns the subscription's line count; identical content leaves its lines alone unless updateIdentical. */
    fun import(subId: String, sub: SubscriptionItem, updateIdentical: Boolean): Int {
        val content = TianjiApi.fetch(sub.url)
        val hashKey = "tianji_sub_hash_$subId"
        val hash = content.hashCode().toString()
        val existing = MmkvManager.decodeServerList().count { MmkvManager.decodeServerConfig(it)?.subscriptionId == subId }
        if (!updateIdentical && existing > 0 && MmkvManager.decodeSettingsString(hashKey) == hash) return existing
        val items = parse(content, subId)
        MmkvManager.removeServerViaSubid(subId)
        items.forEach { MmkvManager.encodeServerConfig(Utils.getUuid(), it) }
        MmkvManager.encodeSettings(hashKey, hash)
        return items.size
    }
}
