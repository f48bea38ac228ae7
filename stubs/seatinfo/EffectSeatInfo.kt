package seatinfo

/** Stand-in for the host's seat-feature switches, each with the key of its room switch. */
enum class EffectSeatInfo(private val key: String) {
    BossSeat("boss_seat_switch");

    fun switchKey(): String = key
}
