package com.yy.dreamer.usercard

import android.content.Context
import android.view.View
import com.yy.core.user.bean.ZyUserInfo

/** Stand-in for the host's user-card content base: builds the card's view for a user. */
abstract class ChannelUserCardContain {
    abstract fun createView(context: Context, info: ZyUserInfo): View

    open fun onInitViews(view: View) {
    }

    open fun onDestroy() {
    }
}
