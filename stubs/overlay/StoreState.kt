package overlay

import android.provider.Settings
import com.yy.common.util.AppContextHolder

/** Stand-in for the host's float-window service (looked up through Darts): whether the app may draw over other apps. */
class StoreState {
    fun hasOverlayPermission(callback: (Boolean) -> Unit) {
        val context = AppContextHolder.getInstance().context
        callback(context != null && Settings.canDrawOverlays(context))
    }
}
