package giftcom

import com.solvario.giftlib.uiwrapper.QuadeLioBaseApi

/**
 * Stand-ins for the gift library's (not served) panel parts that show nothing here: the extra
 * entries, the noble-opening entry and the seat-effect part.
 */
class QuadeLioExtraApi : QuadeLioBaseApi()

class RoomDetailInfoEvent : QuadeLioBaseApi()

class EffectSeatInfo : QuadeLioBaseApi()
