package roomserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the room server's skill-room menu endpoints (part of the app's room server, which
 * can't be had), beside RoomServer and on its rooms: resetting the room's heart values, the
 * room's play entrances ("more" menu) and whether the room offers one (also the gift panel's team tab, TEAM_UP), and the team-fight
 * status, and the room's switches (a manager sets one; the game centre's room-info
 * broadcast, ROOM_SWITCH_MSG, tells the room's switches after each change). Each answer is made
 * from the room's state under the caller's uid.
 */
object SkillMenusServer {

    /** A play entrance of a room: its type (TEAM_FIGHT, PK), weight (higher first) and page. */
    class Play(val playType: String, val weight: Int, val url: String)

    /** A room's team-fight state. */
    class TeamFight(var gameStatus: Int = 0, var duration: Long = 0, var punishDuration: Long = 0)

    private val gson = Gson()
    private val plays = ConcurrentHashMap<Long, List<Play>>()
    val teamFights = ConcurrentHashMap<Long, TeamFight>()

    /** The seat count (5, or 9 for 1+8) of each UGC team-up room that set one. */
    val seatCounts = ConcurrentHashMap<Long, Int>()

    /** Each room's switches by key ("1" on, "0" off), as managers set them. */
    val roomSwitches = ConcurrentHashMap<Long, MutableMap<String, String>>()

    /** The broadcast (service 6288) of a room's switches: {roomId, switches: {key: value}}. */
    const val ROOM_SWITCH_MSG = 2671

    fun reset() {
        roomSwitches.clear()
        plays.clear()
        teamFights.clear()
        seatCounts.clear()
    }

    /** Sets the play entrances that the room of roomId offers. */
    fun setPlays(roomId: Long, list: List<Play>) {
        plays[roomId] = list
    }

    private fun answer(result: Int, msg: String, fill: JsonObject.() -> Unit = {}): String =
        JsonObject().apply { addProperty("result", result); addProperty("msg", msg); fill() }.toString()

    /** The answer to an HTTP path of this part, or null for a path that is not one of them. */
    fun http(room: RoomServer.Room, path: String, q: Map<String, String>, body: JsonObject, caller: Long): String? =
        when (path) {
            "web/channel/skillcard/internal/charm/reset" -> resetCharm(room, caller)
            "web/channel/skillcard/play/public/playEntranceList" ->
                if (q["ticket"] != "ticket-$caller") "[]"
                else gson.toJson(plays[room.roomId].orEmpty().sortedByDescending { it.weight })
            "web/channel/skillcard/play/public/canPlay" -> canPlay(room, q["playType"].orEmpty(), caller)
            "web/channel/skillcard/play/ambiguous/team_fight/set_status" -> setTeamFight(room, body, caller)
            "web/channel/skillcard/ugc/room/seat/setSeatCount" -> setSeatCount(room, q["seatCount"]?.toIntOrNull() ?: 0, caller)
            "web/channel/skillcard/ugc/room/setRoomSwitch" -> setRoomSwitch(room, body, caller)
            else -> null
        }

    private fun resetCharm(room: RoomServer.Room, caller: Long): String {
        if (!room.isManager(caller)) return answer(403, "没有权限")
        room.charm.clear()
        return answer(0, "")
    }

    private fun canPlay(room: RoomServer.Room, playType: String, caller: Long): String {
        if (plays[room.roomId].orEmpty().none { it.playType == playType }) return answer(1, "当前房间暂不支持该玩法")
        return answer(0, "")
    }

    private fun setTeamFight(room: RoomServer.Room, body: JsonObject, caller: Long): String {
        if (room.seats[0] != caller && !room.isManager(caller)) return answer(403, "没有权限")
        val fight = teamFights.getOrPut(room.roomId) { TeamFight() }
        fight.gameStatus = body.get("gameStatus")?.asInt ?: 1
        fight.duration = body.get("duration")?.asLong ?: 60
        fight.punishDuration = body.get("punishDuration")?.asLong ?: 0
        return answer(0, "") {
            addProperty("status", fight.gameStatus)
            addProperty("gameStatus", fight.gameStatus)
            addProperty("duration", fight.duration)
            addProperty("punishDuration", fight.punishDuration)
        }
    }

    private fun setRoomSwitch(room: RoomServer.Room, body: JsonObject, caller: Long): String {
        val key = body.get("switchKey")?.asString.orEmpty()
        val value = body.get("switchValue")?.asString.orEmpty()
        fun reply(code: Int, message: String) = answer(code, message) { addProperty("code", code); addProperty("message", message) }
        if (!room.isManager(caller)) return reply(403, "没有权限")
        if (key.isEmpty() || (value != "0" && value != "1")) return reply(1, "参数错误")
        val switches = roomSwitches.getOrPut(room.roomId) { ConcurrentHashMap() }
        switches[key] = value
        RoomServer.send(6288, ROOM_SWITCH_MSG, JsonObject().apply {
            addProperty("roomId", room.roomId)
            add("switches", gson.toJsonTree(switches))
        }.toString())
        return reply(0, "")
    }

    private fun setSeatCount(room: RoomServer.Room, count: Int, caller: Long): String {
        if (!room.isManager(caller)) return answer(403, "没有权限")
        if (count != 5 && count != 9) return answer(1, "不支持的座位布局")
        seatCounts[room.roomId] = count
        return answer(0, "")
    }
}
