package com.yy.mobile.plugin.fennero.core.lantaren.bean

/** Stand-in for the host's seat position: a seat index and its centre on screen. */
data class SeatPosition(val index: Int, val x: Int, val y: Int)
