package roomserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the room server's skill-top part (which can't be had): each room's heart wall and
 * its team-up requirement (the custom game options a room owner sets), kept in memory; answers
 * their requests and sends the heart-wall and hourly rank broadcasts that follow a change; each
 * compere's greet list and switch; and the gift art it hands out.
 */
object SkillTopServer {
    private val gson = Gson()

    class TopState {
        var heartTitle = "心动墙"
        var heartScore = 0L
        /** Field name to its options. */
        val options = LinkedHashMap<String, List<String>>()
    }

    private val states = ConcurrentHashMap<Long, TopState>()

    fun state(room: RoomServer.Room): TopState = states.getOrPut(room.ssid) { TopState() }

    fun reset() {
        states.clear()
        greets.clear()
    }

    /** 6288/2521 and its broadcast 2525: the room's heart wall. */
    fun heartWall(room: RoomServer.Room): String {
        val s = state(room)
        return JsonObject().apply {
            addProperty("result", 0)
            addProperty("msg", "")
            add("data", gson.toJsonTree(mapOf(
                "title" to s.heartTitle,
                "score7" to s.heartScore + room.charm.values.sum(),
                "rankUrl" to RoomServer.baseUrl() + "web/heartwall/rank"
            )))
        }.toString()
    }

    /** A gift raised the room's heart wall score: the new wall goes to the room. */
    fun addHeartScore(room: RoomServer.Room, score: Long) {
        state(room).heartScore += score
        RoomServer.send(6288, 2525, heartWall(room))
    }

    /** The hourly rank list changed (6188/2763): the listed rooms by room id, with their places. */
    fun hourRankList(ranks: Map<Long, Int>) {
        RoomServer.send(6188, 2763, gson.toJson(ranks.map { (roomId, rank) -> mapOf("roomId" to roomId, "rank" to rank) }))
    }

    fun setOptions(room: RoomServer.Room, options: Map<String, List<String>>) {
        state(room).options.apply { clear(); putAll(options) }
        RoomServer.send(6688, 2900, "{\"roomId\":${room.roomId}}") // the requirement-changed broadcast
    }

    /**
     * The gift art the server hands out (the real art can't be had): a gift cover
     * (web/gift/<name>.png) is a solid amber square, an effect file (web/effect/<name>.mp4) names
     * itself; null for another path.
     */
    fun asset(path: String): ByteArray? = when {
        path.startsWith("web/gift/") && path.endsWith(".png") -> {
            val image = java.awt.image.BufferedImage(64, 86, java.awt.image.BufferedImage.TYPE_INT_RGB)
            val g = image.createGraphics()
            g.color = java.awt.Color(0xFF, 0xB3, 0x00)
            g.fillRect(0, 0, image.width, image.height)
            g.dispose()
            java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
        }
        path.startsWith("web/effect/") && path.endsWith(".mp4") -> "placeholder effect $path".toByteArray()
        else -> null
    }

    /** A user handed to a compere to greet: status 0 new, 10 greeted, 20 and up answered. */
    class GreetUser(val uid: Long, val nick: String, val status: Int, val online: Boolean = true)

    class GreetState {
        var open = true
        val users = mutableListOf<GreetUser>()
        /** Whether the user has the greet tool (a compere that greets). */
        var permitted = false
        /** Whether greeting is automatic, and the red count of new greets. */
        var autoGreet = false
        var redCount = 0
    }

    private val greets = ConcurrentHashMap<Long, GreetState>()

    /** A compere's greet list and switch. */
    fun greet(compere: Long): GreetState = greets.getOrPut(compere) { GreetState() }

    /** The compere is banned from greeting (or let again): 6688/6666, uri 102. */
    fun greetBan(ban: Boolean, msg: String) {
        RoomServer.send(6688, 6666, gson.toJson(mapOf("uri" to 102, "data" to mapOf("ban" to if (ban) 1 else 0, "msg" to msg))))
    }

    /** New greets for the compere: the red count goes to their apps (6688/6666, uri 103). */
    fun greetRedCount(compere: Long, count: Int) {
        greet(compere).redCount = count
        RoomServer.send(6688, 6666, gson.toJson(mapOf("uri" to 103, "data" to mapOf("redCount" to count))))
    }

    /** The caller's own HTTP paths of this part (no room), or null for another path. */
    fun userHttp(path: String, q: Map<String, String>, caller: Long): String? = when (path) {
        "web/channel/skillcard/greet/list" -> JsonObject().apply {
            val state = greet(caller)
            addProperty("result", 0)
            addProperty("msg", "")
            add("data", gson.toJsonTree(mapOf(
                "ruleDesc" to "每位用户只能打一次招呼",
                "open" to if (state.open) 1 else 0,
                "users" to state.users.map {
                    mapOf("user" to mapOf("uid" to it.uid.toString(), "nickName" to it.nick),
                        "supportStatus" to it.status, "imOnline" to if (it.online) 1 else 0)
                }
            )))
        }.toString()
        "web/channel/skillcard/anchor/support/internal/show" -> JsonObject().apply {
            addProperty("result", 0)
            addProperty("msg", "")
            addProperty("data", greet(q["uid"]?.toLongOrNull() ?: caller).permitted)
        }.toString()
        "web/channel/skillcard/greet/auto/entry" -> JsonObject().apply {
            val state = greet(caller)
            addProperty("result", 0)
            addProperty("msg", "")
            add("data", gson.toJsonTree(mapOf("autoGreetEnabled" to state.autoGreet, "redCount" to state.redCount)))
        }.toString()
        "web/channel/skillcard/greet/switch" -> JsonObject().apply {
            greet(caller).open = q["open"] == "1"
            addProperty("result", 0)
            addProperty("msg", "")
        }.toString()
        else -> null
    }

    /** The HTTP paths of this part, or null for another path. */
    fun http(path: String, room: RoomServer.Room): String? = when (path) {
        "web/channel/skillcard/roomNo/internal/getObbeViaInfoByChannel" -> JsonObject().apply {
            addProperty("result", 0)
            addProperty("msg", "")
            add("data", gson.toJsonTree(mapOf(
                "roomNo" to room.roomId, "uid" to room.ownerUid, "sid" to room.sid, "ssid" to room.ssid,
                "customOptions" to state(room).options.map { (name, list) -> mapOf("fieldName" to name, "options" to list) }
            )))
        }.toString()
        else -> null
    }
}
