package com.yy.core.room.play

/** Stand-in for the host's online-list event: the room's noble users shown on top and its online count. */
class OnLineListEvent(val list: List<Any?>, val onLineCount: Int)
