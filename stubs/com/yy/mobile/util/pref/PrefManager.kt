/*
 * Int preferences in one SharedPreferences file per uid; writes use apply.
 */
package com.yy.mobile.util.pref

import android.content.Context
import android.content.SharedPreferences
import com.yy.common.util.AppContextHolder

/** Stand-in for the host's preferences: one SharedPreferences file per signed-in user. */
class PrefManager private constructor(private val prefs: SharedPreferences) {
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    fun remove(key: String) = prefs.edit().remove(key).apply()

    companion object {
        @JvmStatic
        fun ofUser(uid: Long): PrefManager =
            PrefManager(AppContextHolder.getInstance().context.getSharedPreferences("user_pref_$uid", Context.MODE_PRIVATE))
    }
}
