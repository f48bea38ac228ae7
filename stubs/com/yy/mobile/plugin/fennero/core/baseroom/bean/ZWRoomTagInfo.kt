package com.yy.mobile.plugin.fennero.core.baseroom.bean

/** Stand-in for the host's room tag: the tag's id and the value of its group. */
class ZWRoomTagInfo(val roomTagId: Long, val roomTagGroupValue: Int)
