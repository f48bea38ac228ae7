package com.yy.dreamer.usercard.usercard

import android.view.View

/** Stand-in for the host user card's decoration: a plug-in's addition to the card's view. */
interface UserCardDecoration {
    fun initView(view: View, outerContainer: UserCardContainer, userModel: UserModel)

    fun onDestory()
}
