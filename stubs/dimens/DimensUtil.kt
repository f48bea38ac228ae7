package dimens

import android.content.res.Resources

/** Stand-in for the host's dimension helper: dp to pixels on the device's display. */
object DimensUtil {
    @JvmStatic
    fun dp(value: Int): Float = value * Resources.getSystem().displayMetrics.density
}
