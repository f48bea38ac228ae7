package com.zalnelor.ktvlib.utils

import android.content.Context
import android.content.SharedPreferences
import com.zalnelor.ktvlib.KtvLib

/**
 * The KTV library's saved settings, in the "ktv_lib" preferences of the context given to init (the
 * KTV panel's), else of the host's. Without either nothing is saved and every read gives its
 * default.
 */
object KtvUtils {
    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    private fun prefs(): SharedPreferences? =
        (appContext ?: KtvLib.context)?.getSharedPreferences("ktv_lib", Context.MODE_PRIVATE)

    fun put(key: String, value: Boolean) {
        prefs()?.edit()?.putBoolean(key, value)?.apply()
    }

    fun put(key: String, value: Int) {
        prefs()?.edit()?.putInt(key, value)?.apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs()?.getBoolean(key, defValue) ?: defValue

    fun getInt(key: String, defValue: Int): Int = prefs()?.getInt(key, defValue) ?: defValue
}
