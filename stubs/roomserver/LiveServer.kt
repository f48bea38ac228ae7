package roomserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap
import pkapi.HostInfo
import pkapi.SameScreenPkSnapshot

/**
 * Stand-in for the room server's live and PK parts (beside RoomServer, which hands them the
 * requests it does not know): per room the live types it supports (1 video, 2 audio) and the live
 * type the compere last set (1 audio, 2 video), the users with the video right (others get 403 on
 * the video check), each anchor's standing (a missing real-name check, a violation record), and
 * the room's same-screen PK round (YYP 6288: 3100 query, 3101 broadcast, 3102 a host's audio
 * switch), all in memory.
 */
object LiveServer {
    /** An anchor's standing with the server: the real-name tips to show, and whether it has a violation record. */
    data class Standing(val realNameTips: String? = null, val violation: Boolean = false)

    class Live {
        var supportType = listOf(1, 2)
        var liveType = 1
        val videoRight = mutableSetOf<Long>()
    }

    private val gson = Gson()
    private val lives = ConcurrentHashMap<Long, Live>()
    private val standings = ConcurrentHashMap<Long, Standing>()
    private val pks = ConcurrentHashMap<Long, SameScreenPkSnapshot>()

    /** Per room (by room number). */
    fun live(roomNo: Long): Live = lives.getOrPut(roomNo) { Live() }

    fun grantVideo(roomNo: Long, uid: Long) {
        synchronized(RoomServer) { live(roomNo).videoRight += uid }
    }

    fun setStanding(uid: Long, standing: Standing) {
        standings[uid] = standing
    }

    fun anchorStanding(uid: Long): Standing = standings[uid] ?: Standing()

    fun reset() {
        lives.clear()
        standings.clear()
        pks.clear()
    }

    private fun answer(result: Int, msg: String, fill: JsonObject.() -> Unit = {}): String =
        JsonObject().apply { addProperty("result", result); addProperty("msg", msg); fill() }.toString()

    /** The HTTP paths of the live; null for another path. */
    internal fun http(path: String, q: Map<String, String>, caller: Long): String? = when (path) {
        "web/channel/skillcard/setting/internal/getLiveInfo" -> {
            val room = RoomServer.roomById(q["roomNo"]?.toLongOrNull() ?: 0L)
            if (room == null) answer(1, "房间不存在")
            else answer(0, "") { add("supportType", gson.toJsonTree(live(room.roomId).supportType)) }
        }
        "web/channel/skillcard/setting/internal/setLiveType" -> {
            val room = RoomServer.roomById(q["roomNo"]?.toLongOrNull() ?: 0L)
            val type = q["liveType"]?.toIntOrNull() ?: 0
            when {
                room == null -> answer(1, "房间不存在")
                room.indexOf(caller) != 0 -> answer(403, "不在主持位")
                type != 1 && type != 2 -> answer(1, "直播类型不存在")
                else -> {
                    live(room.roomId).liveType = type
                    answer(0, "") { addProperty("data", type) }
                }
            }
        }
        "api/room/video/check" -> {
            val room = RoomServer.room(q["ssid"]?.toLongOrNull() ?: 0L)
            val code = when {
                room == null -> 404
                caller in live(room.roomId).videoRight -> 0
                else -> 403
            }
            val message = when (code) {
                0 -> ""
                403 -> "暂无视频开播权限"
                else -> "房间不存在"
            }
            gson.toJson(mapOf("result" to mapOf("code" to code, "message" to message)))
        }
        else -> null
    }

    /** The YYP requests of the PK; null for another request. */
    internal fun handle(room: RoomServer.Room, code: Int, v: Map<String, Any?>, caller: Long): String? = when (code) {
        3100 -> answer(0, "") { add("data", gson.toJsonTree(pks[room.ssid])) }
        3102 -> audioSetting(room, caller, (v["roundId"] as? Number)?.toLong() ?: 0L)
        else -> null
    }

    private fun audioSetting(room: RoomServer.Room, caller: Long, roundId: Long): String {
        val pk = pks[room.ssid] ?: return answer(1, "PK已结束")
        if (pk.roundId != roundId || pk.stage == 3) return answer(1, "PK已结束")
        if (pk.selfHost?.uid != caller) return answer(403, "没有权限")
        return answer(0, "")
    }

    /**
     * Starts (or moves on) the same-screen PK of the room in channel ssid against a rival room:
     * stage 0 prepare, 1 playing, 2 result, 3 over. The self host is the room's compere. Each
     * change is broadcast (3101) and stamped with the server time.
     */
    fun sameScreenPk(
        ssid: Long, roundId: Long, stage: Int, rivalHost: HostInfo, rivalSid: Long, rivalSsid: Long,
        rivalGuests: List<pkapi.SeatEntry> = emptyList(), rivalCanPushStream: Boolean = true
    ): SameScreenPkSnapshot? {
        val snapshot = synchronized(RoomServer) {
            val room = RoomServer.room(ssid) ?: return null
            val compere = room.seats[0]
            val selfGuests = (1 until RoomServer.SEAT_COUNT).mapNotNull { i -> room.seats[i]?.let { pkapi.SeatEntry(i, HostInfo(it)) } }
            SameScreenPkSnapshot(
                pkType = 2, roundId = roundId, stage = stage, matchId = roundId, serverTs = System.currentTimeMillis(),
                selfHost = compere?.let { HostInfo(it) }, rivalHost = rivalHost,
                selfSeats = selfGuests, rivalSeats = rivalGuests, settlement = null, roomInfo = null,
                startTime = System.currentTimeMillis(), mode = 0, playerCount = 2,
                sid = rivalSid, ssid = rivalSsid, rivalUid = rivalHost.uid, selfSid = room.sid, selfSsid = room.ssid,
                rivalCanPushStream = rivalCanPushStream, status = stage
            ).also { pks[ssid] = it }
        }
        RoomServer.broadcast(6288, 3101, gson.toJson(snapshot))
        return snapshot
    }
}
