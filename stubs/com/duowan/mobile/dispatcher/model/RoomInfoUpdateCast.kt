package com.duowan.mobile.dispatcher.model

/** Stand-in for the host's game-centre broadcast that the room's game changed. */
class RoomInfoUpdateCast(val roomSubInfo: RoomSubInfo?)
