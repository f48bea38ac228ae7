package roomserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.yy.core.yyp.smart.SmartLink
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the app's room server (which can't be had), replacing both its YYP protocol
 * (SmartClient's link: service 6288 requests, 6188/6288/6688 broadcasts, the speech-to-text
 * stream) and its skill-room HTTP
 * API (served on this machine; the setting `room.server.url` points clients elsewhere). It keeps
 * each room in memory (seats, locks, seat mode, wait list, managers, invitations), answers each
 * request from that state under the caller's uid, and sends the broadcasts that follow from it.
 *
 * Seat orders on the wire are the seat index plus one; order 0 lets the server pick the first
 * empty unlocked guest seat. Manager type 1 is the room owner, 2 a manager.
 */
object RoomServer {

    const val SEAT_COUNT = 9
    const val OWNER_TYPE = 1
    const val MANAGER_TYPE = 2

    class Room(val sid: Long, val ssid: Long, val roomId: Long, val ownerUid: Long) {
        val seats = arrayOfNulls<Long>(SEAT_COUNT)
        val locks = sortedSetOf<Int>()
        var seatMode = 1
        val waitList = mutableListOf<Long>()
        val managers = linkedMapOf(ownerUid to OWNER_TYPE)
        val invites = mutableMapOf<Long, Int>()
        var charm = mutableMapOf<Long, Long>()
        val voiceDisabled = mutableSetOf<Long>()
        val textDisabled = mutableSetOf<Long>()
        /** Kicked-out users and when (ms) they may come back. */
        val kickedUntil = mutableMapOf<Long, Long>()

        fun indexOf(uid: Long) = seats.indexOf(uid)
        fun isManager(uid: Long) = managers.containsKey(uid)

        /** A manager may act on other users but the owner; only the owner acts on managers. */
        fun mayManage(caller: Long, uid: Long) =
            isManager(caller) && caller != uid && uid != ownerUid && (!isManager(uid) || caller == ownerUid)
        fun firstFreeGuestSeat() = (1 until SEAT_COUNT).firstOrNull { seats[it] == null && it !in locks }
    }

    private val gson = Gson()
    private val rooms = ConcurrentHashMap<Long, Room>()
    private val nicks = ConcurrentHashMap<Long, String>()

    /** The skills each user offers (the user-card team entry asks for them). */
    val skills = ConcurrentHashMap<Long, List<String>>()
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<(String) -> Unit>>()
    private var http: HttpServer? = null

    /** Opens (or replaces) the room of channel ssid, owned by ownerUid. */
    @Synchronized
    fun openRoom(sid: Long, ssid: Long, roomId: Long, ownerUid: Long): Room =
        Room(sid, ssid, roomId, ownerUid).also { rooms[ssid] = it }

    fun room(ssid: Long): Room? = rooms[ssid]

    // the open rooms, and closing one (a UGC room moves to the channel it is bound to)
    internal fun rooms(): Collection<Room> = rooms.values
    internal fun closeRoom(ssid: Long) = rooms.remove(ssid)

    internal fun roomById(roomId: Long): Room? = rooms.values.firstOrNull { it.roomId == roomId }

    fun setNick(uid: Long, nick: String) {
        nicks[uid] = nick
    }

    /** Forgets every room (subscriptions stay, as clients stay connected). */
    @Synchronized
    fun reset() {
        rooms.clear()
        skills.clear()
        nicks.clear()
        SkillMenusServer.reset()
        MiniGameServer.reset()
        SkillTopServer.reset()
        LiveServer.reset()
        SeatPanelServer.reset()
        PlayConfigServer.reset()
        MidaTiaServer.reset() // team-fight PK
        UgcServer.reset()
    }

    // ---- YYP link ----

    val link = object : SmartLink {
        override fun request(serviceId: Int, requestCode: Int, values: Map<String, Any?>, uid: Long): String =
            handle(serviceId, requestCode, values, uid)

        override fun subscribe(serviceId: Int, messageId: Int, listener: (String) -> Unit): AutoCloseable {
            val list = listeners.getOrPut("$serviceId/$messageId") { CopyOnWriteArrayList() }
            list.add(listener)
            return AutoCloseable { list.remove(listener) }
        }
    }

    /** A broadcast from another part of the server (SkillTopServer, HeartMatchServer, MiniGameServer). */
    fun send(serviceId: Int, messageId: Int, payload: String) = broadcast(serviceId, messageId, payload)

    internal fun broadcast(serviceId: Int, messageId: Int, payload: String) {
        listeners["$serviceId/$messageId"]?.forEach { it(payload) }
    }

    private fun answer(result: Int, msg: String, fill: JsonObject.() -> Unit = {}): String =
        JsonObject().apply { addProperty("result", result); addProperty("msg", msg); fill() }.toString()

    private fun Any?.asLong(): Long = when (this) {
        is Number -> toLong()
        is String -> toLongOrNull() ?: 0L
        else -> 0L
    }

    @Synchronized
    private fun handle(serviceId: Int, code: Int, v: Map<String, Any?>, caller: Long): String {
        if (serviceId != 6288) return answer(404, "未知服务")
        val room = when {
            v.containsKey("ssid") -> rooms[v["ssid"].asLong()]
            v.containsKey("roomNo") -> roomById(v["roomNo"].asLong())
            else -> null
        } ?: return answer(1, "房间不存在")
        return when (code) {
            1381, 2661 -> seatInfo(room)
            1400 -> upToSeat(room, caller, v["uid"].asLong(), v["seatOrder"].asLong().toInt())
            1402 -> downSeat(room, caller, v["uid"].asLong())
            1408 -> waitList(room)
            1406 -> updateSeatMode(room, caller, v["seatMode"].asLong().toInt())
            1404 -> removeFromWaitList(room, caller, v["uid"].asLong())
            1414 -> answer(0, "") { addProperty("data", room.isManager(caller)) }
            2645 -> answer(0, "") { add("data", gson.toJsonTree(managerList(room))) }
            2521 -> SkillTopServer.heartWall(room)
            2647 -> manageItemsState(room, v["uid"].asLong())
            2649 -> manage(room, caller, v["uid"].asLong()) { room.voiceDisabled.remove(it) }
            2651 -> manage(room, caller, v["uid"].asLong()) { room.voiceDisabled.add(it) }
            2655 -> manage(room, caller, v["uid"].asLong()) { room.textDisabled.remove(it) }
            2657 -> manage(room, caller, v["uid"].asLong()) { room.textDisabled.add(it) }
            2659 -> manage(room, caller, v["uid"].asLong()) { kickOff(room, it, v["seconds"].asLong()) }
            else -> LiveServer.handle(room, code, v, caller)
                ?: MidaTiaServer.handle(room, code, v, caller) // team-fight PK
                ?: SeatPanelServer.handle(room, code) ?: answer(404, "未知请求")
        }
    }

    private fun seatUser(uid: Long, room: Room) = mapOf(
        "uid" to uid, "flavorNick" to (nicks[uid] ?: "用户$uid"), "online" to true,
        "channelCharm" to (room.charm[uid] ?: 0L)
    ) + SeatPanelServer.seatUserExtras(room, uid)

    private fun seatInfoJson(room: Room): JsonObject = JsonObject().apply {
        addProperty("result", 0)
        addProperty("msg", "")
        addProperty("timestamp", System.currentTimeMillis())
        add("data", gson.toJsonTree(mapOf(
            "users" to room.seats.map { uid -> uid?.let { seatUser(it, room) } },
            "roomOwInfo" to seatUser(room.ownerUid, room),
            "setting" to mapOf("ssid" to room.ssid, "seatMode" to room.seatMode, "lockSeats" to room.locks.toList(),
                "valueType" to SeatPanelServer.valueType(room))
        )))
    }

    private fun seatInfo(room: Room) = seatInfoJson(room).toString()

    private fun waitList(room: Room) = answer(0, "") {
        add("data", gson.toJsonTree(room.waitList.map { mapOf("uid" to it.toString(), "flavorNick" to (nicks[it] ?: "用户$it")) }))
    }

    private fun managerList(room: Room) =
        room.managers.map { (uid, type) -> mapOf("uid" to uid, "type" to type, "inRoom" to true) }

    internal fun seatsChanged(room: Room) = broadcast(6188, 1382, seatInfo(room))

    private fun waitListChanged(room: Room) = broadcast(6188, 1417, waitList(room))

    private fun managersChanged(room: Room) = broadcast(6288, 2641, gson.toJson(managerList(room)))

    private fun upToSeat(room: Room, caller: Long, uid: Long, seatOrder: Int): String {
        val self = caller == uid
        val manager = room.isManager(caller)
        if (!self && !manager) return answer(403, "没有权限")
        if (room.indexOf(uid) >= 0) return answer(1, "已在座位上")
        if (seatOrder < 0 || seatOrder > SEAT_COUNT) return answer(1, "座位不存在")
        val index = if (seatOrder == 0) room.firstFreeGuestSeat() else seatOrder - 1
        if (index != null && index in room.locks) return answer(1015, "座位已上锁")
        if (index != null && room.seats[index] != null) return answer(1, "座位已有人")
        if (self && !manager && (room.seatMode == 2 || index == null)) {
            if (!room.waitList.contains(uid)) {
                room.waitList.add(uid)
                waitListChanged(room)
            }
            return answer(0, "已加入候场")
        }
        if (index == null) return answer(1, "没有空座位")
        seat(room, uid, index)
        return answer(0, "")
    }

    private fun seat(room: Room, uid: Long, index: Int) {
        room.seats[index] = uid
        if (room.waitList.remove(uid)) waitListChanged(room)
        seatsChanged(room)
    }

    private fun downSeat(room: Room, caller: Long, uid: Long): String {
        if (caller != uid && !room.isManager(caller)) return answer(403, "没有权限")
        val index = room.indexOf(uid)
        if (index < 0) return answer(1, "用户不在座位上")
        room.seats[index] = null
        seatsChanged(room)
        return answer(0, "")
    }

    // ---- managing users (voice, text, kick-out) ----

    private fun manageItemsState(room: Room, uid: Long): String {
        return answer(0, "") {
            add("data", gson.toJsonTree(mapOf(
                "voice" to if (uid in room.voiceDisabled) 0 else 1,
                "text" to if (uid in room.textDisabled) 0 else 1
            )))
        }
    }

    private fun manage(room: Room, caller: Long, uid: Long, action: (Long) -> Unit): String {
        if (!room.mayManage(caller, uid)) return answer(403, "没有权限")
        action(uid)
        return answer(0, "")
    }

    private fun kickOff(room: Room, uid: Long, seconds: Long) {
        room.kickedUntil[uid] = System.currentTimeMillis() + seconds * 1000
        val index = room.indexOf(uid)
        if (index >= 0) {
            room.seats[index] = null
            seatsChanged(room)
        }
        if (room.waitList.remove(uid)) waitListChanged(room)
    }

    private fun updateSeatMode(room: Room, caller: Long, mode: Int): String {
        if (!room.isManager(caller)) return answer(403, "没有权限")
        if (mode != 1 && mode != 2) return answer(1, "上座模式不存在")
        room.seatMode = mode
        seatsChanged(room)
        return answer(0, "")
    }

    private fun removeFromWaitList(room: Room, caller: Long, uid: Long): String {
        if (caller != uid && !room.isManager(caller)) return answer(403, "没有权限")
        if (!room.waitList.remove(uid)) return answer(1, "不在候场列表中")
        waitListChanged(room)
        return answer(0, "")
    }

    // ---- speech-to-text stream ----

    private var sttSeq = 0L

    /**
     * What the server's speech recognition hears from uid in the room's channel: one item of the
     * STT stream (6688/100), the running text of one utterance, `end` once it is complete.
     */
    @Synchronized
    fun transcribe(ssid: Long, uid: Long, text: String, end: Boolean) {
        val room = rooms[ssid] ?: return
        val item = mapOf(
            "seqId" to ++sttSeq, "sid" to room.sid, "ssid" to room.ssid, "uid" to uid,
            "nick" to (nicks[uid] ?: "用户$uid"), "text" to text, "end" to end, "hit" to false
        )
        broadcast(6688, 100, gson.toJson(listOf(item)))
    }

    // ---- HTTP API ----

    /** The base URL of the skill-room HTTP API: the setting, or this machine's server. */
    @Synchronized
    fun baseUrl(): String {
        System.getProperty("room.server.url")?.let { return it }
        val server = http ?: HttpServer.create(InetSocketAddress("localhost", 0), 0).also {
            it.createContext("/") { exchange -> serve(exchange) }
            it.start()
            http = it
        }
        return "http://localhost:${server.address.port}/"
    }

    private fun serve(exchange: HttpExchange) {
        val asset = SkillTopServer.asset(exchange.requestURI.path.trimStart('/'))
            ?: MidaTiaServer.asset(exchange.requestURI.path.trimStart('/'))
        val body = if (asset != null) "" else try {
            val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.contains('=') }
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val caller = exchange.requestHeaders.getFirst("uid")?.toLongOrNull() ?: 0L
            val json = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            http(exchange.requestURI.path, query, json, caller)
        } catch (e: Exception) {
            answer(500, e.toString())
        }
        val bytes = asset ?: body.toByteArray()
        if (asset == null) exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    @Synchronized
    private fun http(path: String, q: Map<String, String>, body: String, caller: Long): String {
        if (caller <= 0) return answer(401, "未登录")
        val p = path.trimStart('/')
        if (p.startsWith("api/heartmatch/")) return HeartMatchServer.http(p, q, body, caller)
        if (p == "api/skill/list") {
            val list = skills[q["uid"]?.toLongOrNull() ?: 0L].orEmpty()
            return answer(0, "") { add("data", gson.toJsonTree(list.mapIndexed { i, name -> mapOf("skillId" to i + 1, "name" to name) })) }
        }
        LiveServer.http(p, q, caller)?.let { return it }
        SkillTopServer.userHttp(p, q, caller)?.let { return it }
        UgcServer.userHttp(p, body, caller)?.let { return it }
        val payload = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
        MidaTiaServer.http(p, payload, caller)?.let { return it } // team-fight PK
        val roomId = q["roomId"]?.toLongOrNull() ?: payload.get("roomNo")?.asLong ?: payload.get("roomId")?.asLong
        val room = if (roomId != null) roomById(roomId) else rooms[q["ssid"]?.toLongOrNull() ?: -1]
        room ?: return answer(1, "房间不存在")
        return when (p) {
            "api/minigame/getPlayerState" -> MiniGameServer.playerState(room.roomId)
            "web/channel/skillcard/room/seat/ambiguous/invite" ->
                invite(room, caller, q["uid"]!!.toLong(), q["seatOrder"]!!.toInt())
            "web/channel/skillcard/room/seat/ambiguous/inviteComfirm" -> inviteConfirm(room, caller, q["op"]!!.toInt())
            "web/channel/skillcard/room/seat/ambiguous/changeLock" ->
                changeLock(room, caller, q["seatOrder"]!!.toInt(), q["op"]!!.toInt())
            "web/channel/skillcard/room/manager/internal/add" -> changeManager(room, caller, payload.get("uid").asLong, true)
            "web/channel/skillcard/room/manager/internal/delete" -> changeManager(room, caller, payload.get("uid").asLong, false)
            "api/room/auth/get" -> answer(0, "") {
                addProperty("auth", if (caller == room.ownerUid) OWNER_TYPE else 0)
                add("result", gson.toJsonTree(mapOf("code" to 0, "message" to "")))
            }
            else -> UgcServer.http(room, p, q, payload, caller) // the UGC part
                ?: SkillMenusServer.http(room, p, q, payload, caller) ?: SkillTopServer.http(p, room) ?: answer(404, "未知接口")
        }
    }

    private fun invite(room: Room, caller: Long, uid: Long, seatOrder: Int): String {
        if (!room.isManager(caller)) return answer(403, "没有权限")
        if (room.indexOf(uid) >= 0) return answer(1, "用户已在座位上")
        room.invites[uid] = seatOrder
        broadcast(6688, 2822, answer(0, "") {
            addProperty("roomId", room.roomId)
            addProperty("inviteeUid", uid)
            addProperty("inviterUid", caller)
            addProperty("inviterNick", nicks[caller] ?: "用户$caller")
            addProperty("title", "邀请你上麦")
        })
        return answer(0, "")
    }

    private fun inviteConfirm(room: Room, caller: Long, op: Int): String {
        val seatOrder = room.invites.remove(caller) ?: return answer(1, "邀请已失效")
        if (op != 1) return answer(0, "")
        if (room.indexOf(caller) >= 0) return answer(1, "已在座位上")
        val wanted = seatOrder - 1
        val index = if (wanted in 0 until SEAT_COUNT && room.seats[wanted] == null && wanted !in room.locks) wanted
        else room.firstFreeGuestSeat()
        index ?: return answer(1, "没有空座位")
        seat(room, caller, index)
        return answer(0, "")
    }

    private fun changeLock(room: Room, caller: Long, seatOrder: Int, op: Int): String {
        if (!room.isManager(caller)) return answer(403, "没有权限")
        val index = seatOrder - 1
        if (index !in 0 until SEAT_COUNT) return answer(1, "座位不存在")
        if (op == 1) {
            if (room.seats[index] != null) return answer(1, "座位上有用户")
            room.locks.add(index)
        } else {
            room.locks.remove(index)
        }
        seatsChanged(room)
        return answer(0, "")
    }

    private fun changeManager(room: Room, caller: Long, uid: Long, add: Boolean): String {
        if (caller != room.ownerUid) return answer(403, "只有房主可以设置管理员")
        if (uid == room.ownerUid) return answer(1, "房主不能被设置")
        if (add) {
            if (room.managers.containsKey(uid)) return answer(1, "已是管理员")
            room.managers[uid] = MANAGER_TYPE
        } else {
            room.managers.remove(uid) ?: return answer(1, "不是管理员")
        }
        managersChanged(room)
        return answer(0, if (add) "已设为管理员" else "已撤销管理员")
    }
}
