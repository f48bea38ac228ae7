package com.yy.mobile.util

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/** Stand-in for the host's UI helper: hides the soft keyboard of the activity's focused window. */
object UIsUtil {
    @JvmStatic
    fun hideSoftKeyboard(activity: Activity?) {
        if (activity == null) return
        val token = activity.currentFocus?.windowToken ?: activity.window?.decorView?.windowToken ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(token, 0)
    }
}
