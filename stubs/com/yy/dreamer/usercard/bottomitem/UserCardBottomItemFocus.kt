package com.yy.dreamer.usercard.bottomitem

import android.content.Context
import android.view.View
import android.widget.TextView
import com.yy.dreamer.usercard.entity.BottomItemClickListener
import com.yy.dreamer.usercard.entity.UserCardBottomExtInfoType
import com.yy.dreamer.usercard.entity.UserCardBottomItem

/** Stand-in for the host user card's follow entry: "关注" that turns to "已关注" when tapped. */
class UserCardBottomItemFocus(uid: Long) : UserCardBottomItem(uid) {
    private var followed = false
    private var label: TextView? = null

    override val clickListener: BottomItemClickListener = object : BottomItemClickListener {
        override fun onClick() {
            followed = !followed
            label?.text = text()
        }
    }

    override val itemType: Int get() = UserCardBottomExtInfoType.FOCUS.ordinal

    private fun text() = if (followed) "已关注" else "关注"

    override fun getView(context: Context): View = TextView(context).apply { text = text() }.also { label = it }
}
