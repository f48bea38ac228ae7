package com.yy.peiwan.widget

import android.content.Context
import android.view.Gravity
import android.widget.TextView

/** Stand-in for the host's pull-to-refresh header: a line telling that the list is refreshing. */
class ZWRefreshHeader(context: Context) : TextView(context) {
    init {
        text = "正在刷新…"
        gravity = Gravity.CENTER
    }
}
