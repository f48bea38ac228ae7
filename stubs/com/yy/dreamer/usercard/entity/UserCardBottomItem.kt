package com.yy.dreamer.usercard.entity

import android.content.Context
import android.view.View
import usercard.UserCardType

/**
 * Stand-in for the host user card's bottom-bar entry for the user uid: its view, its kind and what
 * a tap does; the card tells it whose card it sits on (the viewer's own or another's).
 */
abstract class UserCardBottomItem(val uid: Long) : UserCardItem() {
    var isDividerVisible = true
    var cardMode: UserCardType.Mode = UserCardType.Mode.OTHER

    abstract val clickListener: BottomItemClickListener

    abstract val itemType: Int

    abstract fun getView(context: Context): View

    fun isFromCardType(): UserCardType.Mode = cardMode
}
