package com.yy.mobile.plugin.fennero.core

/** Stand-in for the host's room-template service (looked up through Darts): the room's kind. */
open class ITemplateManager {
    var ugc: Boolean = false

    fun isUGC(): Boolean = ugc
}
