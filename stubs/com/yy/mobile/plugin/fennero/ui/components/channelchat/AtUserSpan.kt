package com.yy.mobile.plugin.fennero.ui.components.channelchat

import android.graphics.Color
import android.text.style.ForegroundColorSpan
import com.yy.mobile.plugin.fennero.ui.components.channelchat.bean.AtUser

/** Stand-in for the host's @-mention span: marks "@nick " in the chat input as a mention of the user. */
class AtUserSpan(val user: AtUser) : ForegroundColorSpan(Color.parseColor("#FFC44D"))
