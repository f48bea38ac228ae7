package com.yy.zalvanix.dreamerfake

/** Stand-in for the union SDK's seat-list answer: success, and the users by seat (null for empty). */
class DreamerRoomSeatListResp(val isSuccess: Boolean, val data: DreamerRoomSeatList?)

/** Stand-in for the union SDK's seat list. */
class DreamerRoomSeatList(val users: List<DreamerSeatUser?>?)

/** Stand-in for the union SDK's seated user. */
class DreamerSeatUser(val uid: Long, val avatar: String? = null, val nick: String? = null, val gender: Int = 0)
