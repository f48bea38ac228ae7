/*
 * Preference values held in memory, shared through one instance.
 */
package com.yy.mobile.util.pref

import java.util.concurrent.ConcurrentHashMap

/** Stand-in for the host's common preferences, held in memory. */
class CommonPref private constructor() {
    private val values = ConcurrentHashMap<String, Any>()

    fun getBoolean(key: String, default: Boolean): Boolean = values[key] as? Boolean ?: default

    fun putBoolean(key: String, value: Boolean) {
        values[key] = value
    }

    companion object {
        private val INSTANCE = CommonPref()

        @JvmStatic
        fun instance(): CommonPref = INSTANCE
    }
}
