package com.yy.mobile.plugin.fennero.core

import android.app.Activity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import officialinfo.ChannelGetOfficialInfoEventArgs
import com.yy.mobile.EventCenter

/**
 * Stand-in for the host's channel UI service (service look-up): the room's notice, which the host
 * gets from its channel and posts as ChannelGetOfficialInfoEventArgs, and the popup that shows it
 * under an anchor view.
 */
class ChannelService {
    @Volatile
    var notice: String = ""
        private set

    /** The popup last shown (null before any). */
    var noticePopup: PopupWindow? = null
        private set

    fun setChannelNotice(text: String) {
        notice = text
        EventCenter.getInstance().post(ChannelGetOfficialInfoEventArgs(text))
    }

    fun showChannelNoticePopupWindow(activity: Activity, anchor: View) {
        val content = TextView(activity).apply { text = notice.ifEmpty { "暂无公告" } }
        noticePopup = PopupWindow(content, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true).also { it.showAsDropDown(anchor) }
    }
}
