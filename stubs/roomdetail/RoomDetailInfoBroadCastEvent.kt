package roomdetail

import roominfo.RoomDetailInfo

/** Stand-in for the host's event that the room's details changed (the room server's broadcast). */
class RoomDetailInfoBroadCastEvent(val info: RoomDetailInfo?)
