package com.yy.mobile.plugin.fennero.core.freegift

/** Stand-in for the host's free-gift task: the bubble text shown for it. */
class FreeRalmeNo(var bubble_msg: String? = null)
