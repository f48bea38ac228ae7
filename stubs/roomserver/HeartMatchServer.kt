/*
 * Dispatches each heart-match call by path: the read-only paths (config, info, relation cards,
 * locked teams, a single card) are answered for any caller. Every other path first needs a manager
 * of the room or the user on seat 0, and all but open also need the request's round_id to match
 * the room's current round. Each call that changes a round ends in changed, which stamps the round
 * with the next value of one counter shared by all rooms, broadcasts the whole state and returns
 * it. Close instead drops the round and broadcasts a null state. Rounds are keyed weakly by room,
 * so a room no longer referenced elsewhere loses its entry.
 */
package roomserver

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.WeakHashMap

/**
 * Stand-in for the app's heart-match server (which can't be had), beside the room server
 * replacement: its HTTP API under `api/heartmatch/` and its YYP broadcasts (8391/1000 the round's
 * state, 8391/1001 events). It keeps each room's round in memory (stage, phase times, teams and
 * their fate, relations and relation cards) and answers and broadcasts from it.
 *
 * A round's three teams are the guests sitting opposite each other (seat indexes t and t + 3,
 * t = 1..3; the server's seat number is the seat index minus one). Stages: 1 seat matching,
 * 2 fate challenge (timed, time can be added), 3 result (timed; teams whose fate reached the
 * threshold with both seats taken unlock a relation), 4 love witness (the confirmed relations),
 * 5 round over. Fate comes from the gifts the room's seated guests get during the challenge
 * ([addFate]). Only a manager of the room or the user on seat 0 (the receptionist) runs a round.
 */
object HeartMatchServer {
    const val SERVICE = 8391
    const val KEY_INFO = 1000
    const val EVENT = 1001

    /** The round settings the config call answers. */
    var relationThreshold = 520L
    var challengeDurationSec = 180
    var resultDurationSec = 60
    var addDurationSec = 60
    var maxRemainingSec = 300

    private class Seat(val seatNo: Int, val uid: Long, var fate: Long = 0L)

    private class Team(val teamId: Int, val seats: List<Seat>) {
        var rank = teamId
        var rankLocked = false
        var lockedFate = 0L
        var unlocked = false
        var relationType = 0
        val fate get() = seats.sumOf { it.fate }
        val matched get() = seats.all { it.uid > 0L }
    }

    private class Card(val cardId: String, val team: Team, val relationType: Int, val achievedMs: Long)

    private class Round(val room: RoomServer.Room, val roundId: String) {
        var stage = 1
        var phaseStart = 0L
        var phaseEnd = 0L
        var version = 0L
        val teams = mutableListOf<Team>()
        val cards = mutableListOf<Card>()
        var top1 = 0
    }

    private val gson = Gson()
    private val rounds = WeakHashMap<RoomServer.Room, Round>()
    private var versions = 0L
    private var roundIds = 0
    private var cardIds = 0

    private fun now() = System.currentTimeMillis()

    private fun reply(code: Int, message: String, fill: JsonObject.() -> Unit = {}): String =
        JsonObject().apply {
            add("result", JsonObject().apply { addProperty("code", code); addProperty("message", message) })
            fill()
        }.toString()

    /** Answers a call under `api/heartmatch/` (the room server hands them on) for the caller. */
    fun http(path: String, q: Map<String, String>, body: String, caller: Long): String {
        val payload = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
        val ssid = q["ssid"]?.toLongOrNull() ?: payload.get("ssid")?.asLong ?: -1L
        val room = RoomServer.room(ssid) ?: return reply(1, "房间不存在")
        val round = rounds[room]
        val roundId = q["round_id"] ?: payload.get("round_id")?.asString
        val name = path.removePrefix("api/heartmatch/")
        when (name) {
            "config" -> return reply(0, "") { add("config", gson.toJsonTree(config())) }
            "info" -> return reply(0, "") { add("state", round?.let { state(it) }) }
            "relation/cards" -> return ofRound(round, roundId) {
                add("relation_cards", gson.toJsonTree(it.cards.map { card -> card(card) }))
            }
            "teams/locked" -> return ofRound(round, roundId) {
                add("locked_teams", gson.toJsonTree(it.cards.map { card ->
                    mapOf("team_id" to card.team.teamId, "relation_type" to card.relationType, "members" to members(card.team))
                }))
            }
            "relation/card" -> {
                val card = round?.cards?.firstOrNull { it.cardId == q["card_id"] } ?: return reply(1, "关系卡不存在")
                return reply(0, "") { add("relation_card", gson.toJsonTree(card(card))) }
            }
        }
        if (!room.isManager(caller) && room.seats[0] != caller) return reply(403, "只有接待可以操作")
        if (name == "open") return open(room, round)
        if (round == null || round.roundId != roundId) return reply(1, "本轮玩法不存在")
        return when (name) {
            "stage/next" -> nextStage(round)
            "duration/add" -> addDuration(round)
            "round/stop" -> stop(round)
            "round/finish" -> finish(round)
            "relation/confirm" -> confirm(round, payload.getAsJsonArray("selections")?.map { it.asJsonObject }.orEmpty())
            "close" -> {
                rounds.remove(room)
                RoomServer.send(SERVICE, KEY_INFO, JsonObject().apply { add("state", null) }.toString())
                reply(0, "")
            }
            else -> reply(404, "未知接口")
        }
    }

    private fun ofRound(round: Round?, roundId: String?, fill: JsonObject.(Round) -> Unit): String {
        if (round == null || round.roundId != roundId) return reply(1, "本轮玩法不存在")
        return reply(0, "") { fill(round) }
    }

    private fun config() = mapOf(
        "relation_threshold" to relationThreshold, "challenge_duration_sec" to challengeDurationSec,
        "result_duration_sec" to resultDurationSec, "add_duration_sec" to addDurationSec,
        "max_remaining_sec" to maxRemainingSec, "relation_days" to 7, "top1_frame_days" to 1,
        "config_version" to "1", "top1_wing_resource" to wing()
    )

    private fun wing() = mapOf("app_url" to RoomServer.baseUrl() + "res/heartmatch/top1_wing.png")

    private fun user(uid: Long) = mapOf("uid" to uid, "nick" to "用户$uid")

    private fun members(team: Team) = team.seats.map { mapOf("user" to user(it.uid), "fate_value" to it.fate) }

    private fun card(card: Card) = mapOf(
        "card_id" to card.cardId, "team_id" to card.team.teamId, "relation_type" to card.relationType,
        "users" to members(card.team), "achieved_time_ms" to card.achievedMs,
        "expire_time_ms" to card.achievedMs + 7 * 24 * 3600_000L
    )

    private fun state(round: Round): JsonElement {
        val mvp = round.teams.flatMap { it.seats }.filter { it.fate > 0L }.maxByOrNull { it.fate }
        return gson.toJsonTree(mapOf(
            "sid" to round.room.sid, "ssid" to round.room.ssid, "round_id" to round.roundId,
            "stage" to round.stage, "phase_start_time_ms" to round.phaseStart,
            "phase_end_time_ms" to round.phaseEnd, "server_time_ms" to now(), "version" to round.version,
            "teams" to round.teams.map { team ->
                mapOf(
                    "team_id" to team.teamId,
                    "seats" to team.seats.map { mapOf("seat_no" to it.seatNo, "uid" to it.uid, "current_fate_value" to it.fate) },
                    "team_fate_value" to team.fate, "team_locked_fate_value" to team.lockedFate,
                    "team_rank" to team.rank, "team_rank_locked" to team.rankLocked,
                    "team_relation_unlocked" to team.unlocked, "team_relation_type" to team.relationType,
                    "matched" to team.matched
                )
            },
            "mvp" to mvp?.let { mapOf("user" to user(it.uid), "contribution_value" to it.fate) },
            "top1_wing_resource" to wing()
        ))
    }

    /** The round changed: a new version, broadcast to the room, and the answer that carries it. */
    private fun changed(round: Round): String {
        round.version = ++versions
        val state = state(round)
        RoomServer.send(SERVICE, KEY_INFO, JsonObject().apply { add("state", state) }.toString())
        return reply(0, "") { add("state", state) }
    }

    private fun event(type: Int, message: String) {
        RoomServer.send(SERVICE, EVENT, gson.toJson(mapOf("event_type" to type, "message" to message)))
    }

    private fun open(room: RoomServer.Room, current: Round?): String {
        if (current != null && current.stage != 5) return reply(1, "玩法进行中")
        val round = Round(room, "hm-${++roundIds}")
        for (t in 1..3) {
            round.teams += Team(t, listOf(t, t + 3).map { Seat(it - 1, room.seats[it] ?: 0L) })
        }
        round.top1 = 1
        rounds[room] = round
        return changed(round)
    }

    /** Ranks by fate (ties by team id) unless locked; true when the first team changed. */
    private fun rank(round: Round): Boolean {
        if (round.teams.any { it.rankLocked }) return false
        round.teams.sortedWith(compareByDescending<Team> { it.fate }.thenBy { it.teamId })
            .forEachIndexed { i, team -> team.rank = i + 1 }
        val top1 = round.teams.first { it.rank == 1 }.teamId
        if (top1 == round.top1) return false
        round.top1 = top1
        return true
    }

    private fun lockTeams(round: Round) {
        round.teams.forEach {
            it.rankLocked = true
            it.lockedFate = it.fate
            it.unlocked = it.matched && it.fate >= relationThreshold
        }
    }

    private fun phase(round: Round, stage: Int, seconds: Int) {
        round.stage = stage
        round.phaseStart = now()
        round.phaseEnd = if (seconds > 0) round.phaseStart + seconds * 1000L else 0L
    }

    private fun nextStage(round: Round): String = when (round.stage) {
        1 -> {
            phase(round, 2, challengeDurationSec)
            rank(round)
            changed(round).also { event(7, "缘分挑战开始") }
        }
        2 -> {
            rank(round)
            lockTeams(round)
            phase(round, 3, resultDurationSec)
            changed(round).also { if (round.teams.none { it.unlocked }) event(3, "本房间暂无队伍完成缘分挑战") }
        }
        3 -> {
            phase(round, 4, 0)
            changed(round)
        }
        else -> reply(1, "当前环节不能进入下一环节")
    }

    private fun addDuration(round: Round): String {
        if (round.stage != 2) return reply(1, "当前环节不能加时")
        val cap = now() + maxRemainingSec * 1000L
        if (round.phaseEnd >= cap) return reply(1, "剩余时间已达上限")
        round.phaseEnd = minOf(round.phaseEnd + addDurationSec * 1000L, cap)
        return changed(round)
    }

    private fun stop(round: Round): String {
        if (round.stage != 2) return reply(1, "当前环节不能结束")
        rank(round)
        lockTeams(round)
        round.teams.filter { it.unlocked }.forEach { issue(round, it, 1) }
        phase(round, if (round.cards.isEmpty()) 5 else 4, 0)
        return changed(round).also { event(4, "接待已结束本轮玩法") }
    }

    private fun issue(round: Round, team: Team, relationType: Int) {
        team.relationType = relationType
        round.cards.removeAll { it.team === team }
        round.cards += Card("card-${++cardIds}", team, relationType, now())
    }

    private fun confirm(round: Round, selections: List<JsonObject>): String {
        if (round.stage != 3) return reply(1, "当前环节不能确认关系")
        val picked = selections.map { it.get("team_id").asInt to it.get("relation_type").asInt }
        val teams = picked.map { (id, _) -> round.teams.firstOrNull { it.teamId == id && it.unlocked } ?: return reply(1, "队伍${id}未解锁关系") }
        teams.zip(picked).forEach { (team, pick) -> issue(round, team, pick.second) }
        return changed(round).also { if (teams.isNotEmpty()) event(5, "关系已建立") }
    }

    private fun finish(round: Round): String {
        if (round.stage != 4) return reply(1, "当前环节不能结束本轮")
        round.teams.forEach { team -> team.seats.forEach { it.fate = 0L } }
        phase(round, 5, 0)
        return changed(round)
    }

    /** A gift of [value] fate to the seated guest uid during the room's fate challenge. */
    fun addFate(ssid: Long, uid: Long, value: Long) = synchronized(RoomServer) {
        val round = RoomServer.room(ssid)?.let { rounds[it] } ?: return@synchronized
        if (round.stage != 2) return@synchronized
        val seat = round.teams.flatMap { it.seats }.firstOrNull { it.uid == uid } ?: return@synchronized
        seat.fate += value
        val top1Changed = rank(round)
        changed(round)
        if (top1Changed) event(6, "第一名变化")
    }
}
