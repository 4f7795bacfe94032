package com.tencent.mmkv

// Stand-in for Tencent's MMKV key-value store, whose native library cannot load on this host.
// Only the calls MmkvManager makes: each store keeps its keys and values in a properties file
// under the app's files folder, written through on every change.

import android.content.Context
import java.io.File
import java.util.Properties

class MMKV private constructor(private val file: File) {
    private val values = Properties().apply { if (file.exists()) file.inputStream().use { load(it) } }

    @Synchronized
    fun encode(key: String, value: String?): Boolean {
        if (value == null) values.remove(key) else values.setProperty(key, value)
        return save()
    }

    @Synchronized
    fun decodeString(key: String): String? = values.getProperty(key)

    @Synchronized
    fun allKeys(): Array<String>? = values.stringPropertyNames().toTypedArray().takeIf { it.isNotEmpty() }

    @Synchronized
    fun removeValueForKey(key: String) {
        values.remove(key)
        save()
    }

    @Synchronized
    fun clearAll() {
        values.clear()
        save()
    }

    private fun save(): Boolean = runCatching { file.outputStream().use { values.store(it, null) } }.isSuccess

    companion object {
        const val MULTI_PROCESS_MODE = 2
        private var root: File? = null
        private var app: Context? = null
        private val stores = HashMap<String, MMKV>()

        @JvmStatic
        @Synchronized
        fun initialize(context: Context): String {
            // A new application (a fresh install) reads its stores anew.
            if (context.applicationContext !== app) stores.clear()
            app = context.applicationContext
            root = File(context.filesDir, "mmkv").apply { mkdirs() }
            return root!!.path
        }

        @JvmStatic
        @Synchronized
        fun mmkvWithID(mmapID: String, mode: Int): MMKV {
            val dir = checkNotNull(root) { "MMKV.initialize was not called" }
            return stores.getOrPut(mmapID) { MMKV(File(dir, mmapID)) }
        }
    }
}
