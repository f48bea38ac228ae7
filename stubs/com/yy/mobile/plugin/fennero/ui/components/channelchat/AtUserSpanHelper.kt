package com.yy.mobile.plugin.fennero.ui.components.channelchat

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import com.yy.mobile.plugin.fennero.ui.components.channelchat.bean.AtUser

/** Stand-in for the host's mention helper: the text "@nick " with an AtUserSpan over all of it (the space included). */
object AtUserSpanHelper {
    @JvmStatic
    fun createAtSpan(context: Context, user: AtUser): CharSequence =
        SpannableString("@${user.name} ").apply {
            setSpan(AtUserSpan(user), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
}
