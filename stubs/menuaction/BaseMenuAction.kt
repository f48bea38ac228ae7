package menuaction

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.yy.dreamer.bottomsheet.model.MenuInfo

/**
 * Stand-in for the host's room bottom-menu action base: the host's menu sheet shows the action's
 * MenuInfo, calls onCreate when it lists the action, onClick when it is tapped and onDestroy when
 * the sheet goes away.
 */
abstract class BaseMenuAction {
    private var data: MenuInfo? = null

    fun setData(info: MenuInfo) {
        data = info
    }

    fun getData(): MenuInfo? = data

    abstract fun onClick(context: Context?, fragmentManager: FragmentManager, callback: ActionCallback)

    open fun onCreate() {
    }

    open fun onDestroy() {
    }
}
