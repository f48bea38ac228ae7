package roominfo

/** Stand-in for the host's room-detail event: the detail of the room the host entered. */
class RoomDetailInfoEvent2(val info: RoomDetailInfo?)
