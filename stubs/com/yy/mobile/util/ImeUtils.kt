package com.yy.mobile.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Stand-in for the host's soft-keyboard helpers: hides the keyboard of the view's window. */
object ImeUtils {
    @JvmStatic
    fun hideSoftInput(context: Context?, view: View?) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        view?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
    }
}

/** The host's other keyboard helper (the same work). */
object KeyboardUtil {
    @JvmStatic
    fun hideKeyboard(context: Context?, view: View?) = ImeUtils.hideSoftInput(context, view)
}
