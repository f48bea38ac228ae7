package com.yy.dreamer.baseroom.common.channeltop.flowbutton

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.duowan.mobile.basemedia.watchlive.newslide.LiveSlideModel
import com.yy.core.auth.LoginChecker
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent

/**
 * The room top's flow button row (heart wall, hourly rank marquee, KTV rank entry) that the room
 * kinds fill in: the row's view, the way to the login page, and the live slide's pre-select hook.
 */
open class BaseElvoDexFlowButtonComponent : BaseRoomComponent() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.drbase_layout_flow_button, container, false)

    /** Sends a signed-out user to the host's login page. */
    protected fun goLogin() {
        LoginChecker.checkLogin {}
    }

    /** The room detail the row shows, as last given (the UGC row refreshes it). */
    protected var roomDetail: roominfo.RoomDetailInfo? = null
        private set

    /** Shows or hides the row's KTV rank entry. */
    protected fun setKtvVisible(visible: Boolean) {
        view?.findViewById<View>(R.id.sing_rank_layout)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Asks a signed-out user to log in (the host's login page). */
    protected fun showLoginDialog() {
        showLoginRequired()
    }

    /** Keeps the room detail that the row shows. */
    protected fun updateRoomDetail(info: roominfo.RoomDetailInfo) {
        roomDetail = info
    }

    /** The live slide pre-selects this room (the host calls it before the room shows). */
    open fun onLivePreSelect(model: LiveSlideModel) {
    }
}
