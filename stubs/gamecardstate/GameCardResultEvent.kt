package gamecardstate

/**
 * Stand-in for the host's game-card send state: whether a card may be sent now, else the seconds
 * left of the cool-down (callers read the first as isSuccess or canSend()).
 */
data class GameCardResultEvent(val isSuccess: Boolean, val remainSeconds: Int = 0) {
    fun canSend(): Boolean = isSuccess
}
