package pkapi

/*
 * Stand-in for the host PK module's same-screen PK data (the plug-in also imports these as pkdata.,
 * pkmodel., pkseat. and samescreenpk.; all point here): one round's snapshot as the PK server sends
 * it. pkType 2 is a same-screen PK; stage 0 prepare, 1 playing, 2 result, 3 over. sid/ssid/rivalUid
 * are the rival room's channel and anchor, selfSid/selfSsid this room's.
 */

/** A PK member: a host or a guest on a seat. */
data class HostInfo(
    val uid: Long,
    val nick: String = "",
    val nickExt: String = "",
    val avatar: String? = null,
    val contribution: Long = 0L,
    val channelCharm: Long = 0L,
    val interactionValue: Long = 0L,
    val avatarBorder: String = "",
    val pkHat: String = ""
)

/** A guest seat of one side (seatIndex 0 is the host's). */
data class SeatEntry(val seatIndex: Int, val user: HostInfo?)

/** The round's settlement (its top three), as the result stage shows it. */
data class PkSettlement(val top3: List<HostInfo> = emptyList())

/** The round's result as the result stage shows it (winning side: 1 self, 2 rival, 0 draw). */
data class RoomDetailInfoEvent(val winSide: Int = 0)

data class SameScreenPkSnapshot @JvmOverloads constructor(
    val pkType: Int,
    val roundId: Long,
    val stage: Int,
    val matchId: Long,
    val serverTs: Long,
    val selfHost: HostInfo?,
    val rivalHost: HostInfo?,
    val selfHostLiveType: Int = 0,
    val rivalHostLiveType: Int = 0,
    val selfSeats: List<SeatEntry>,
    val rivalSeats: List<SeatEntry>,
    val settlement: PkSettlement?,
    val roomInfo: RoomDetailInfoEvent?,
    val startTime: Long,
    val mode: Int,
    val playerCount: Int,
    val selfScores: Map<Long, String>? = null,
    val rivalScores: Map<Long, String>? = null,
    val prepareDuration: Long = 0L,
    val playDuration: Long = 0L,
    val holdDuration: Long = 0L,
    val countdownEnd: Long = 0L,
    val nowTime: Long = 0L,
    val nextTime: Long = 0L,
    val isAudioForwardEnabled: Boolean = false,
    val sid: Long = 0L,
    val ssid: Long = 0L,
    val rivalUid: Long = 0L,
    val selfSid: Long = 0L,
    val selfSsid: Long = 0L,
    val rivalCanPushStream: Boolean = true,
    val status: Int = 0,
    val openPkPublicScreen: Int = 0
) {
    val isSameScreenPk: Boolean get() = pkType == 2
}
