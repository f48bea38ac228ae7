package com.yy.mobile.plugin.fennero.ui.presenter

/**
 * Stand-in for the host's presenter base of a room compat component: the component binds and
 * unbinds the presenter's events (the host's base keeps no state of its own).
 */
open class ChannelCompatPresenter {
    open fun onEventBind() {
    }

    open fun onEventUnBind() {
    }
}
