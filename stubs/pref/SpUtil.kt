package pref

import android.content.Context
import com.yy.common.util.AppContextHolder

/** Stand-in for the host's app-wide preferences helper: one SharedPreferences file. */
class SpUtil private constructor() {
    private val prefs get() = AppContextHolder.getInstance().context.getSharedPreferences("sp_util", Context.MODE_PRIVATE)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    companion object {
        private val INSTANCE = SpUtil()

        @JvmStatic
        fun get(): SpUtil = INSTANCE
    }
}
