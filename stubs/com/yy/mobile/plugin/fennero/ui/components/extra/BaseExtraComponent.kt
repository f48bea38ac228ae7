package com.yy.mobile.plugin.fennero.ui.components.extra

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.plugin.fennero.ui.components.extra.presenter.ActiveExtraPresenter

/**
 * Stand-in for the host's extra-area component base: the subclass inflates the area and hands
 * over its top, middle and bottom groups in initViews (called once the view exists); the middle
 * group is the container of the area's activity entries (presenter). Without a subclass's view
 * it shows nothing.
 */
open class BaseExtraComponent : BaseRoomComponent() {
    var presenter: ActiveExtraPresenter? = null
    var container: ViewGroup? = null
        private set
    var topGroup: ViewGroup? = null
        private set
    var bottomGroup: ViewGroup? = null
        private set

    fun initBaseViews() {
        presenter = null
    }

    /** The area's groups (a subclass that shows none hands over nothing). */
    open fun initViews(view: View) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    fun setTopGroup(group: ViewGroup?) {
        topGroup = group
    }

    fun setMiddleGroup(group: ViewGroup?) {
        container = group
    }

    fun setBottomGroup(group: ViewGroup?) {
        bottomGroup = group
    }

    /** Shows the groups that were handed over. */
    fun updateLayout() {
        listOfNotNull(topGroup, container, bottomGroup).forEach { it.visibility = View.VISIBLE }
    }

    open fun showSideCarousel(): Boolean = true
}
