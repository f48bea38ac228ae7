package prefs

import java.util.concurrent.ConcurrentHashMap

/** Stand-in for the host's shared-preferences helper: the app's settings, kept in memory. */
class SharedPrefs private constructor() {
    private val values = ConcurrentHashMap<String, Any>()

    fun getBoolean(key: String, defValue: Boolean): Boolean = values[key] as? Boolean ?: defValue

    fun putBoolean(key: String, value: Boolean) {
        values[key] = value
    }

    companion object {
        private val INSTANCE = SharedPrefs()

        @JvmStatic
        fun instance(): SharedPrefs = INSTANCE
    }
}
