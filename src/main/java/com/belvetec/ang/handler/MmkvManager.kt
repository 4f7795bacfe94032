package com.belvetec.ang.handler

import com.belvetec.ang.dto.ProfileItem
import com.belvetec.ang.dto.SubscriptionItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

/** Settings, subscriptions and lines, kept in MMKV stores. */
object MmkvManager {
    private const val KEY_SELECTED_SERVER = "SELECTED_SERVER"
    private const val KEY_ANG_CONFIGS = "ANG_CONFIGS"
    private val gson = Gson()

    // Looked up on each call: MMKV.initialize decides where the stores live.
    private fun main() = MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE)
    private fun profiles() = MMKV.mmkvWithID("PROFILE_FULL_CONFIG", MMKV.MULTI_PROCESS_MODE)
    private fun subs() = MMKV.mmkvWithID("SUB", MMKV.MULTI_PROCESS_MODE)
    private fun settings() = MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE)

    fun encodeSettings(key: String, value: String?): Boolean = settings().encode(key, value)

    fun decodeSettingsString(key: String): String? = settings().decodeString(key)

    fun getSelectServer(): String? = main().decodeString(KEY_SELECTED_SERVER)

    fun setSelectServer(guid: String) = main().encode(KEY_SELECTED_SERVER, guid)

    fun decodeServerList(): MutableList<String> =
        main().decodeString(KEY_ANG_CONFIGS)?.let { gson.fromJson(it, object : TypeToken<MutableList<String>>() {}.type) }
            ?: mutableListOf()

    private fun encodeServerList(list: List<String>) = main().encode(KEY_ANG_CONFIGS, gson.toJson(list))

    fun decodeServerConfig(guid: String): ProfileItem? =
        profiles().decodeString(guid)?.let { gson.fromJson(it, ProfileItem::class.java) }

    fun encodeServerConfig(guid: String, config: ProfileItem): String {
        profiles().encode(guid, gson.toJson(config))
        val list = decodeServerList()
        if (!list.contains(guid)) {
            list.add(guid)
            encodeServerList(list)
        }
        return guid
    }

    fun removeServerViaSubid(subid: String) {
        val list = decodeServerList()
        list.filter { decodeServerConfig(it)?.subscriptionId == subid }.forEach { guid ->
            list.remove(guid)
            profiles().removeValueForKey(guid)
        }
        encodeServerList(list)
    }

    fun removeAllServer() {
        profiles().clearAll()
        encodeServerList(emptyList())
    }

    fun encodeSubscription(guid: String, subItem: SubscriptionItem) = subs().encode(guid, gson.toJson(subItem))

    fun decodeSubscription(subscriptionId: String): SubscriptionItem? =
        subs().decodeString(subscriptionId)?.let { gson.fromJson(it, SubscriptionItem::class.java) }

    fun decodeSubscriptions(): List<Pair<String, SubscriptionItem>> =
        subs().allKeys()?.mapNotNull { key -> decodeSubscription(key)?.let { key to it } }.orEmpty()

    fun removeSubscription(subid: String) = subs().removeValueForKey(subid)
}
