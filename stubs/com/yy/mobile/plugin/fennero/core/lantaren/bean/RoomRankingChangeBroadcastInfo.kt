package com.yy.mobile.plugin.fennero.core.lantaren.bean

/** Stand-in for the host's room-ranking broadcast payload. */
class RoomRankingChangeBroadcastInfo(var contribution: Long = 0, var rank: Long = 0)
