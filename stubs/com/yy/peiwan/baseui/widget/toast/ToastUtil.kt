package com.yy.peiwan.baseui.widget.toast

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Stand-in for the host's toast helper: shows a real Toast with the text (or string resource)
 * on the application context, from the main thread.
 */
object ToastUtil {
    @JvmStatic
    lateinit var context: Application

    @JvmStatic
    fun show(text: CharSequence?) {
        if (text == null || !::context.isInitialized) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        } else {
            Handler(Looper.getMainLooper()).post { show(text) }
        }
    }

    @JvmStatic
    fun showToast(text: CharSequence?) = show(text)

    @JvmStatic
    fun showToastShort(text: CharSequence?) = show(text)

    /** The same (a long toast when asked; the duration is the system's). */
    @JvmStatic
    fun showToast(text: CharSequence?, long: Boolean) = show(text)

    @JvmStatic
    fun show(text: CharSequence?, duration: Int) = show(text)

    @JvmStatic
    fun show(resId: Int, duration: Int) = showToast(resId)

    @JvmStatic
    fun show(resId: Int) = showToast(resId)

    @JvmStatic
    fun toast(resId: Int) = showToast(resId)

    /**
     * The string resource's text; a plug-in string named by its number in the plug-in's own id
     * space (0x3f...), which this build's resources do not hold, is logged instead.
     */
    @JvmStatic
    fun showToast(resId: Int) {
        if (!::context.isInitialized) return
        val text = try {
            context.getString(resId)
        } catch (e: android.content.res.Resources.NotFoundException) {
            com.yy.mobile.util.log.Logger.info("ToastUtil", "no string ${Integer.toHexString(resId)} to show")
            return
        }
        show(text)
    }
}
