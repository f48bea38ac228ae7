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
    }

    companion object {
        private val DEFAULT = CommonKVStore()

        @JvmStatic
        fun getDefaultKV(): CommonKVStore = DEFAULT
    }
}
