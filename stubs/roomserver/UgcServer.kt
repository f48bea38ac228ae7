package roomserver

import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the UGC part of the app's room server (which can't be had), reached through
 * RoomServer's HTTP API: each room's PIN lock in memory. A lock is set by the room's owner or a
 * manager with the PIN's digest (32 hex digits; a plain PIN is refused), an empty one removes it.
 * The owner of a room binds it to another channel: the room moves there (its managers with it)
 * and the bind broadcast 6688/2902 tells the channel's users. The seat names of a room (set by
 * its owner or a manager, four characters at most, each waiting for review, seatNames): saving
 * with the switch asked for turns the room's seat-name switch ("ugc_seat_name_switch" of
 * SkillMenusServer) on; clearing removes them all. A team-up room's game-card fields (the keys and
 * names of the card fields its game shows) go with the room's info.
 */
object UgcServer {

    private val locks = ConcurrentHashMap<Long, String>()

    /** A seat's name: the one shown and the one in review (status 1), by seat order from 1. */
    class SeatName(val seatOrder: Int, var seatName: String = "", var auditSeatName: String = "", var status: Int = 0)

    /** Each room's seat names by seat order. */
    val seatNames = ConcurrentHashMap<Long, MutableMap<Int, SeatName>>()

    const val SEAT_NAME_SWITCH = "ugc_seat_name_switch"

    /** The digest a room is locked with, or null. */
    fun lockOf(roomId: Long): String? = locks[roomId]

    fun reset() {
        locks.clear()
        seatNames.clear()
        cardItems.clear()
    }

    private val cardItems = ConcurrentHashMap<Long, List<Pair<String, String>>>()

    /** The room's game-card fields (key to name), as its owner chose the room's game. */
    fun setGameCardItems(room: RoomServer.Room, items: List<Pair<String, String>>) {
        cardItems[room.roomId] = items
    }

    /** The UGC requests that name no room (the caller's own room is meant), or null. */
    internal fun userHttp(path: String, body: String, caller: Long): String? {
        if (path != "web/channel/skillcard/roomNo/internal/ugcBindYyChannel") return null
        val req = if (body.isBlank()) JsonObject() else com.google.gson.JsonParser.parseString(body).asJsonObject
        val sid = req.get("bindSid")?.asLong ?: 0L
        val ssid = req.get("bindSsid")?.asLong ?: 0L
        return synchronized(RoomServer) {
            val room = RoomServer.rooms().firstOrNull { it.ownerUid == caller } ?: return answer(403, "只有房主可以绑定频道")
            when {
                sid <= 0L || ssid <= 0L -> answer(1, "频道不存在")
                sid == room.sid && ssid == room.ssid -> answer(1, "房间已绑定该频道")
                RoomServer.room(ssid) != null -> answer(1, "该频道已有房间")
                else -> {
                    RoomServer.closeRoom(room.ssid)
                    RoomServer.openRoom(sid, ssid, room.roomId, room.ownerUid).managers.putAll(room.managers)
                    val msg = JsonObject().apply {
                        addProperty("oldSid", room.sid); addProperty("oldSsid", room.ssid)
                        addProperty("newSid", sid); addProperty("newSsid", ssid)
                        addProperty("title", "房间${room.roomId}"); addProperty("roomNo", room.roomId)
                        addProperty("tips", "房主已将房间绑定到新的频道")
                    }
                    RoomServer.send(6688, 2902, msg.toString())
                    JsonObject().apply { addProperty("result", 0); addProperty("msg", ""); add("data", msg) }.toString()
                }
            }
        }
    }

    private fun answer(result: Int, msg: String) =
        JsonObject().apply { addProperty("result", result); addProperty("msg", msg) }.toString()

    /** The UGC requests of the HTTP API, or null for another path. */
    internal fun http(room: RoomServer.Room, path: String, q: Map<String, String>, payload: JsonObject, caller: Long): String? =
        when (path) {
            "web/channel/skillcard/roomNo/ambiguous/setLock" -> setLock(room, caller, q["pwd"].orEmpty())
            "web/channel/skillcard/room/seat/internal/getSeatNameEditInfo" -> seatNameInfo(room)
            "web/channel/skillcard/room/seat/internal/saveRoomSeatName" -> saveSeatNames(room, caller, payload)
            "web/channel/skillcard/room/seat/internal/clearRoomSeatName" -> {
                if (!room.isManager(caller)) answer(403, "没有权限") else answer(0, "").also { seatNames.remove(room.roomId) }
            }
            "web/channel/skillcard/roomNo/internal/getObbeViaInfoByChannel" -> SkillTopServer.http(path, room)?.let { info ->
                val json = com.google.gson.JsonParser.parseString(info).asJsonObject
                json.getAsJsonObject("data").add("gameCardItems", com.google.gson.Gson().toJsonTree(
                    cardItems[room.roomId].orEmpty().map { (key, name) -> mapOf("key" to key, "name" to name) }))
                json.toString()
            }
            else -> null
        }

    private fun setLock(room: RoomServer.Room, caller: Long, pwd: String): String {
        if (!room.isManager(caller)) return answer(403, "没有权限")
        if (pwd.isEmpty()) {
            locks.remove(room.roomId) ?: return answer(1, "房间未上锁")
            return answer(0, "")
        }
        if (!pwd.matches(Regex("[0-9a-f]{32}"))) return answer(400, "密码格式错误")
        locks[room.roomId] = pwd
        return answer(0, "")
    }

    private fun seatNameInfo(room: RoomServer.Room): String {
        val names = seatNames[room.roomId].orEmpty()
        val show = SkillMenusServer.roomSwitches[room.roomId]?.get(SEAT_NAME_SWITCH) == "1"
        val data = JsonObject().apply {
            addProperty("roomId", room.roomId)
            addProperty("showSeatName", show)
            add("seatNameMap", com.google.gson.Gson().toJsonTree(names))
        }
        return JsonObject().apply { addProperty("result", 0); addProperty("msg", ""); add("data", data) }.toString()
    }

    private fun saveSeatNames(room: RoomServer.Room, caller: Long, req: JsonObject): String {
        if (!room.isManager(caller)) return answer(403, "没有权限")
        val list = req.getAsJsonArray("seatNameList") ?: com.google.gson.JsonArray()
        val asked = list.map { it.asJsonObject.get("seatOrder").asInt to it.asJsonObject.get("seatName").asString }
        if (asked.any { it.second.length > 4 }) return answer(1, "麦位名称最多4个字")
        val names = seatNames.getOrPut(room.roomId) { ConcurrentHashMap() }
        asked.forEach { (order, name) ->
            val seat = names.getOrPut(order) { SeatName(order) }
            seat.auditSeatName = name
            seat.status = if (name.isEmpty()) 0 else 1
            if (name.isEmpty()) seat.seatName = ""
        }
        if (req.get("openSeatNameSwitch")?.asBoolean == true) {
            SkillMenusServer.roomSwitches.getOrPut(room.roomId) { ConcurrentHashMap() }[SEAT_NAME_SWITCH] = "1"
        }
        return answer(0, "")
    }
}
