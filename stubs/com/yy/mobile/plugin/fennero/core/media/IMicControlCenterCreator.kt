package com.yy.mobile.plugin.fennero.core.media

/** Stand-in for the host's mic control centre: its mic opener (the host's MicOpenerFactory's). */
class IMicControlCenterCreator {
    fun getOpener(): MicOpenerFactory.MicOpener = MicOpenerFactory().create()
}
