package elveza

/** Stand-in for the host's seat-to-seat gift effect of a mini-game room: sender and receiver with their seats. */
class EffectSeatInfo(
    val senderUid: Long,
    val senderSeatOrder: Int,
    val receiverUid: Long,
    val receiverSeatOrder: Int,
    val giftId: Int,
    val coverUrl: String,
    val topSid: Long,
    val subSid: Long
)
