package gameowner

import com.duowan.mobile.dispatcher.model.RoomSubInfo

/** Stand-in for the host game centre's event that the room's game changed (its player state, the room's sub-info). */
class MiniSollaTorOwnerEvent(val playerState: RoomSubInfo?)
