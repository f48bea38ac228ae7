package roomserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the room server's team-fight PK part (beside RoomServer, which hands it the
 * requests it does not know): per room (channel ssid) the round in memory (status, the guests'
 * teams from the seats at its start, each guest's charm and each team's contributors from the
 * gifts of the round, the hat of each team's best guest), the one-tap team gift's settings, and
 * the users' gift balances (0 unless a test sets one: unpaid; the one-tap gift asks for one
 * gift's price, the send is paid for every receiver). YYP 6288: 3200 query, 3201 state broadcast,
 * 3203 result broadcast, 3204 gift broadcast, 3205 send a gift; HTTP
 * `api/game/midatia/quickGift/prepareSend`.
 */
object MidaTiaServer {
    const val NONE = 0
    const val PLAYING = 1
    const val PUNISHING = 2
    const val STOPPED = 3

    class Round(val ssid: Long) {
        var roundId = ""
        var status = NONE
        var endAt = 0L
        var anchorTeam = 0
        val teams = linkedMapOf<Long, Int>()
        val seatOf = mutableMapOf<Long, Int>()
        val charm = mutableMapOf<Long, Long>()
        val contributors = mapOf(1 to linkedMapOf<Long, Long>(), 2 to linkedMapOf<Long, Long>())
        var quickGiftMode = 1
        var giftId = 20001L
        var giftPrice = 10L
        var giftCount = 1
        /**
         * The quick-gift selection of each caller's team (its id and, in random mode, the guest
         * picked), kept until the caller's gift to the team is paid.
         */
        val selections = mutableMapOf<Pair<Long, Int>, Pair<String, Long>>()
    }

    private val gson = Gson()
    private val rounds = ConcurrentHashMap<Long, Round>()
    private val balances = ConcurrentHashMap<Long, Long>()
    private val introConfirmed = ConcurrentHashMap.newKeySet<Long>()
    private var selectionSeq = 0L

    /**
     * The team fight's art that can't be had, as placeholders: the result animations (a green
     * win, a grey lose, each one solid shape in the SVGA stand-in) and the hats (a solid image).
     */
    fun asset(path: String): ByteArray? = when (path) {
        "643765B70F4CBA6B1123DB8B.svga" -> "SVGA placeholder: team-fight win #2BD17E".toByteArray()
        "643765C40F4CBA6B1123DB8C.svga" -> "SVGA placeholder: team-fight lose #9E9E9E".toByteArray()
        "midatia/hat_1.png", "midatia/hat_2.png" -> {
            val image = java.awt.image.BufferedImage(24, 24, java.awt.image.BufferedImage.TYPE_INT_RGB)
            val g = image.createGraphics()
            g.color = if (path.endsWith("1.png")) java.awt.Color(0xFF, 0x4D, 0x6A) else java.awt.Color(0x4D, 0x8B, 0xFF)
            g.fillRect(0, 0, 24, 24)
            g.dispose()
            java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
        }
        else -> null
    }

    fun reset() {
        rounds.clear()
        balances.clear()
        introConfirmed.clear()
    }

    fun round(ssid: Long): Round = rounds.getOrPut(ssid) { Round(ssid) }

    /** A test's own call: the user's gift balance. */
    fun setBalance(uid: Long, amount: Long) {
        balances[uid] = amount
    }

    fun balance(uid: Long): Long = balances[uid] ?: 0L

    /** What the one-tap gift's intro page does when the user confirms it. */
    fun confirmIntro(uid: Long) {
        introConfirmed += uid
    }

    private fun answer(result: Int, msg: String, fill: JsonObject.() -> Unit = {}): String =
        JsonObject().apply { addProperty("result", result); addProperty("msg", msg); fill() }.toString()

    /** Starts a round of the room in channel ssid: seats 1-4 are team 1 (red), 5-8 team 2 (blue). */
    fun start(ssid: Long, roundId: String, seconds: Long, anchorTeam: Int = 0, quickGiftMode: Int = 1) {
        synchronized(RoomServer) {
            val room = RoomServer.room(ssid) ?: return
            val round = round(ssid)
            round.roundId = roundId
            round.status = PLAYING
            round.endAt = System.currentTimeMillis() + seconds * 1000
            round.anchorTeam = anchorTeam
            round.quickGiftMode = quickGiftMode
            round.teams.clear(); round.seatOf.clear(); round.charm.clear(); round.selections.clear()
            round.contributors.values.forEach { it.clear() }
            for (i in 1 until RoomServer.SEAT_COUNT) {
                val uid = room.seats[i] ?: continue
                round.teams[uid] = if (i <= 4) 1 else 2
                round.seatOf[uid] = i
            }
        }
        stateChanged(ssid)
    }

    /** The round's time is up: the result goes out and the losing side's punishment starts. */
    fun finish(ssid: Long) {
        val round = rounds[ssid] ?: return
        val winner: Int
        synchronized(RoomServer) {
            round.status = PUNISHING
            val red = teamCharm(round, 1)
            val blue = teamCharm(round, 2)
            winner = if (red == blue) 0 else if (red > blue) 1 else 2
        }
        stateChanged(ssid)
        val ranks = (if (winner == 0) round.contributors.values.flatMap { it.entries } else round.contributors[winner]!!.entries)
            .sortedByDescending { it.value }.take(4)
            .map { mapOf("uid" to it.key, "nick" to "用户${it.key}", "amount" to it.value) }
        RoomServer.broadcast(6288, 3203, gson.toJson(mapOf("ssid" to ssid, "result" to winner, "contributorRanks" to ranks)))
    }

    fun stop(ssid: Long) {
        val round = rounds[ssid] ?: return
        synchronized(RoomServer) { round.status = STOPPED }
        stateChanged(ssid)
    }

    /** A gift of amount (charm) from sender to a guest of the round; broadcast as the room's gift. */
    fun gift(ssid: Long, sender: Long, receiver: Long, amount: Long, expand: Map<String, Any?> = emptyMap()) {
        val round = rounds[ssid]
        synchronized(RoomServer) {
            val team = round?.teams?.get(receiver)
            if (round != null && round.status == PLAYING && team != null) {
                round.charm[receiver] = (round.charm[receiver] ?: 0L) + amount
                val list = round.contributors[team]!!
                list[sender] = (list[sender] ?: 0L) + amount
            }
        }
        val room = RoomServer.room(ssid)
        RoomServer.broadcast(6288, 3204, gson.toJson(mapOf(
            "sid" to room?.sid, "ssid" to ssid, "sendUid" to sender, "receiverUid" to receiver, "amount" to amount
        ) + expand))
        if (round?.status == PLAYING) stateChanged(ssid)
    }

    private fun teamCharm(round: Round, team: Int) = round.teams.filterValues { it == team }.keys.sumOf { round.charm[it] ?: 0L }

    private fun state(round: Round): Map<String, Any?> = mapOf(
        "ssid" to round.ssid, "roundId" to round.roundId, "status" to round.status,
        "remainSeconds" to maxOf(0L, (round.endAt - System.currentTimeMillis() + 999) / 1000),
        "anchorTeam" to round.anchorTeam, "quickGiftMode" to round.quickGiftMode,
        "guests" to round.teams.map { (uid, team) ->
            val best = round.teams.filterValues { it == team }.keys.maxByOrNull { round.charm[it] ?: 0L }
            val hat = if (best == uid && (round.charm[uid] ?: 0L) > 0) "${RoomServer.baseUrl()}midatia/hat_$team.png" else null
            mapOf("uid" to uid, "team" to team, "titleInfo" to hat?.let { mapOf("mobileRc" to it) })
        },
        "battle" to listOf(1, 2).map { mapOf("team" to it, "charm" to teamCharm(round, it)) },
        "userCharm" to round.charm.mapKeys { it.key.toString() },
        "contributors" to listOf(1, 2).map { team ->
            mapOf("team" to team, "topList" to round.contributors[team]!!.entries.sortedByDescending { it.value }.take(3)
                .map { mapOf("uid" to it.key, "nick" to "用户${it.key}", "amount" to it.value) })
        }
    )

    private fun stateChanged(ssid: Long) {
        val round = rounds[ssid] ?: return
        RoomServer.broadcast(6288, 3201, gson.toJson(synchronized(RoomServer) { state(round) }))
    }

    /** The YYP requests of the team fight; null for another request. */
    internal fun handle(room: RoomServer.Room, code: Int, v: Map<String, Any?>, caller: Long): String? = when (code) {
        3200 -> answer(0, "") { rounds[room.ssid]?.let { add("data", gson.toJsonTree(state(it))) } }
        3205 -> sendGift(room, caller, v)
        else -> null
    }

    /** A gift send of the gift library: paid from the sender's balance, then given to each receiver. */
    private fun sendGift(room: RoomServer.Room, caller: Long, v: Map<String, Any?>): String {
        @Suppress("UNCHECKED_CAST")
        val receivers = (v["receivers"] as? List<Number>).orEmpty().map { it.toLong() }
        val count = (v["count"] as? Number)?.toLong() ?: 1L
        val price = round(room.ssid).giftPrice * count
        if (receivers.isEmpty()) return answer(1, "请选择您要赠送的用户")
        if (balance(caller) < price * receivers.size) return answer(41021, "余额不足")
        balances[caller] = balance(caller) - price * receivers.size
        @Suppress("UNCHECKED_CAST")
        val expand = (v["expand"] as? Map<String, Any?>).orEmpty()
        round(room.ssid).selections.remove(caller to ((expand["quickTeam"] as? Number)?.toInt() ?: 0))
        receivers.forEach { gift(room.ssid, caller, it, price, expand) }
        return answer(0, "")
    }

    /** The HTTP path of the one-tap team gift; null for another path. */
    internal fun http(path: String, body: JsonObject, caller: Long): String? {
        if (path != "api/game/midatia/quickGift/prepareSend") return null
        val ssid = body.get("ssid")?.asLong ?: 0L
        val team = body.get("team")?.asInt ?: 0
        val requestId = body.get("request_id")?.asString.orEmpty()
        fun result(code: Int, message: String, fill: MutableMap<String, Any?>.() -> Unit = {}) =
            gson.toJson(mutableMapOf<String, Any?>("result" to mapOf("code" to code, "message" to message), "request_id" to requestId,
                "team" to team, "server_time" to System.currentTimeMillis()).apply(fill))
        val round = rounds[ssid]
        if (RoomServer.room(ssid) == null) return result(1, "房间不存在")
        if (round == null || round.status != PLAYING) return result(2, "团战未开始")
        if (team != 1 && team != 2) return result(3, "战队不存在")
        val mode = round.quickGiftMode
        if (mode != 1 && mode != 2) return result(4, "一键送礼未开启")
        val candidates = round.teams.filter { it.value == team && it.key != caller }.keys.toList()
        if (candidates.isEmpty()) return result(5, "该战队暂无可赠送的嘉宾")
        val amount = round.giftPrice * round.giftCount
        if (caller !in introConfirmed) return result(41020, "") {
            put("popup_url", "${RoomServer.baseUrl()}midatia/quickGift/intro.html")
            put("mode", mode); put("confirm_scene", 1); put("amount_threshold", amount)
        }
        if (balance(caller) < amount) return result(41021, "余额不足") { put("gift_id", round.giftId); put("mode", mode) }
        val (selectionId, receiver) = round.selections.getOrPut(caller to team) {
            "sel-${++selectionSeq}" to (if (mode == 2) candidates.random() else 0L)
        }
        return result(0, "") {
            put("selection_id", selectionId); put("mode", mode); put("gift_id", round.giftId); put("gift_count", round.giftCount)
            if (mode == 2) { put("receiver_uid", receiver); put("receiver_seat", round.seatOf[receiver]) }
        }
    }
}
