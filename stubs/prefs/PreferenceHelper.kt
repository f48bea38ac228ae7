package prefs

import java.util.concurrent.ConcurrentHashMap

/** Stand-in for the host's preference store (kept in memory for the process). */
class PreferenceHelper private constructor() {
    private val values = ConcurrentHashMap<String, String>()

    fun getString(key: String, default: String): String = values[key] ?: default

    fun put(key: String, value: String) {
        values[key] = value
    }

    fun clear() = values.clear()

    companion object {
        private val INSTANCE = PreferenceHelper()

        @JvmStatic
        fun getInstance(): PreferenceHelper = INSTANCE
    }
}
