package com.yy.dreamer.mmkv

import java.util.concurrent.ConcurrentHashMap

/** Stand-in for the host's MMKV key-value store: strings kept in memory for the process. */
class CommonKVStore private constructor() {

    val mmKV = KV()

    class KV {
        private val values = ConcurrentHashMap<String, String>()

        fun getString(key: String, defaultValue: String?): String? = values[key] ?: defaultValue

        fun putString(key: String, value: String?) {
            if (value == null) values.remove(key) else values[key] = value
        }

        fun getInt(key: String, defaultValue: Int): Int = values[key]?.toIntOrNull() ?: defaultValue

        fun putInt(key: String, value: Int) = putString(key, value.toString())

        fun getBoolean(key: String, defaultValue: Boolean): Boolean = values[key]?.toBoolean() ?: defaultValue

        fun putBoolean(key: String, value: Boolean) = putString(key, value.toString())
    }

    /** The same store under the names the follow guide reads it by. */
    fun preferences(): KV = mmKV

    companion object {
        private val DEFAULT = CommonKVStore()

        @JvmStatic
        fun getDefaultKV(): CommonKVStore = DEFAULT

        @JvmStatic
        fun store(): CommonKVStore = DEFAULT
    }
}
