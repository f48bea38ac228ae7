package com.duowan.mobile.dispatcher.model

/** Stand-in for the host's game-centre answer to a game-info query: the room's sub-info. */
class GameInfoCast(val roomSubInfo: RoomSubInfo?)
