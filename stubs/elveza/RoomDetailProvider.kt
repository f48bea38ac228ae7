package elveza

/** Stand-in for the host's event that asks the mini-game room to play seat-to-seat gift effects. */
class RoomDetailProvider(val isSingleReceiver: Boolean, val effects: List<EffectSeatInfo>)
