package com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.yy.mobile.plugin.fennero.core.config.RoomGameType

/**
 * Stand-ins for the host's bottom-bar buttons (the deprecated skill-room bar): each is a
 * labelled view; the host's own panels behind them are not part of these stand-ins.
 */
open class HostBottomButton(context: Context, label: String) : TextView(context) {
    init {
        text = label
    }
}

class ChannelMsgButton(context: Context, val fragmentManager: FragmentManager) : HostBottomButton(context, "私信")

/** The "more" button, which carries the bar's red dot. */
class ChannelMoreButton(context: Context, val fragmentManager: FragmentManager) : LinearLayout(context) {
    val redDot = View(context).apply { visibility = View.GONE }

    init {
        addView(TextView(context).apply { text = "更多" })
        addView(redDot, LayoutParams(12, 12))
    }

    fun showRedDot() {
        redDot.visibility = View.VISIBLE
    }

    fun hideRedDot() {
        redDot.visibility = View.GONE
    }
}

class ChannelConfigEntranceButton(context: Context) : HostBottomButton(context, "设置") {
    var fragmentManager: FragmentManager? = null
        private set

    fun setFragmentManager(fm: FragmentManager) {
        fragmentManager = fm
    }
}

class ChannelPlayCenterButton(context: Context, val fragmentManager: FragmentManager) : HostBottomButton(context, "玩法") {
    var roomType: RoomGameType? = null
        private set

    fun setRoomType(type: RoomGameType) {
        roomType = type
    }
}
