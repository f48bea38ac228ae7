package grabhat

import com.yy.mobile.nano.GrabHatProto

/** Stand-in for the host's event that the room's grab-hat game changed (its hats per seat). */
class RoomGrabHatSeatEvent(val hatGame: GrabHatProto.HatGameInfo)
