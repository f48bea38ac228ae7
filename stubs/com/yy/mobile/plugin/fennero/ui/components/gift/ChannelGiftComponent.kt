package com.yy.mobile.plugin.fennero.ui.components.gift

import android.os.Bundle
import android.view.View
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent

/**
 * Stand-in for the host's room gift component base: a room's gift work starts when the component
 * is created (onInit) and stops when it is destroyed (onRelease); the room tells the views that
 * gift effects keep clear of.
 */
open class ChannelGiftComponent : BaseRoomComponent() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onInit()
    }

    override fun onDestroy() {
        onRelease()
        super.onDestroy()
    }

    open fun onInit() {
    }

    open fun onRelease() {
    }

    open fun onGetExcludeViews(): MutableList<View> = mutableListOf()
}
