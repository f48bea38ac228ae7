package com.yy.mobile.plugin.fennero.core.pk

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.yy.core.yyp.smart.SmartClient
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.pk.bean.MidaTiaBattleInfo
import com.yy.mobile.plugin.fennero.core.pk.bean.MidaTiaContributorRankInfo
import com.yy.mobile.plugin.fennero.core.pk.bean.MidaTiaContributorTeamInfo
import com.yy.mobile.plugin.fennero.core.pk.bean.MidaTiaGuestInfo
import midatia.ElvoDexSeatEvent
import teamfightevent.MidaTiaPkContributorRankListChangeArgsV2
import teamfightevent.MidaTiaPkRoomCountDownChangedEventArgs
import teamfightevent.MidaTiaPkRoomUpdateArgs
import teamfightevent.MidaTiaPkRoomWinningInfoEventArgsV2

/**
 * Stand-in for the host PK module's team-fight (MidaTia) manager (Darts: PkManager, MidaTiaApi,
 * MidaTiaGuestProvider, PkTeamApi, PkApi): it follows the joined room's team-fight round as the
 * PK server (the room server replacement, 6288/3200 query, 3201 state, 3203 result) sends it,
 * keeps it, and posts the PK events to the bus: the round's update, a status change, the
 * contributor lists, the result, and while playing the remaining seconds once a second (on the
 * main looper, counted from the state's remaining time).
 */
class PkManager : MidaTiaApi(), MidaTiaGuestProvider, PkTeamApi, PkApi {

    /** One round as the server sends it. */
    class State(
        val ssid: Long = 0L,
        val roundId: String = "",
        /** 0 none, 1 playing, 2 punishing, 3 stopped. */
        val status: Int = 0,
        val remainSeconds: Long = 0L,
        val anchorTeam: Int = 0,
        val quickGiftMode: Int = 0,
        val guests: List<MidaTiaGuestInfo> = emptyList(),
        val battle: List<MidaTiaBattleInfo> = emptyList(),
        val userCharm: Map<String, Long> = emptyMap(),
        val contributors: List<MidaTiaContributorTeamInfo> = emptyList(),
        val pkLightning: String? = null
    )

    /** The PK resources the host caches (the progress bar's lightning). */
    class ResourceData(val pkLightning: String?)
    class ResourceConfig(val data: ResourceData?)

    private val gson = Gson()
    private val main = Handler(Looper.getMainLooper())
    private var subscriptions = emptyList<AutoCloseable>()
    @Volatile private var state = State()
    @Volatile private var ssid = 0L
    private var countdownEnd = 0L

    private fun link() = SmartClient.link ?: roomserver.RoomServer.link

    /** The host's side: follow the team fight of the room in channel ssid (0: none). */
    fun join(ssid: Long) {
        subscriptions.forEach { it.close() }
        subscriptions = emptyList()
        this.ssid = ssid
        apply(State(), post = false)
        if (ssid == 0L) return
        subscriptions = listOf(
            link().subscribe(SERVICE, STATE) { json -> onState(gson.fromJson(json, State::class.java)) },
            link().subscribe(SERVICE, RESULT) { json -> onResult(gson.fromJson(json, JsonObject::class.java)) }
        )
        val answer = gson.fromJson(link().request(SERVICE, QUERY, mapOf("ssid" to ssid), LoginUserHolder.getUid()), JsonObject::class.java)
        answer.get("data")?.takeIf { it.isJsonObject }?.let { apply(gson.fromJson(it, State::class.java), post = false) }
    }

    private fun onState(next: State) {
        if (next.ssid != ssid) return
        val old = state
        apply(next, post = true)
        if (old.status != next.status) EventCenter.getInstance().post(ElvoDexSeatEvent())
        EventCenter.getInstance().post(MidaTiaPkRoomUpdateArgs())
        EventCenter.getInstance().post(MidaTiaPkContributorRankListChangeArgsV2(getLeftContributorTeamInfo(), getRightContributorTeamInfo()))
    }

    private fun onResult(json: JsonObject) {
        if (json.get("ssid")?.asLong != ssid) return
        val ranks = gson.fromJson(json.get("contributorRanks"), Array<MidaTiaContributorRankInfo>::class.java)?.toList()
        EventCenter.getInstance().post(MidaTiaPkRoomWinningInfoEventArgsV2(json.get("result").asInt, ranks, json.get("nickExt")?.asString))
    }

    private fun apply(next: State, post: Boolean) {
        state = next
        onRound(next.roundId, next.status == 1, next.status == 2, next.status == 3)
        main.removeCallbacks(tick)
        if (next.status == 1) {
            countdownEnd = android.os.SystemClock.uptimeMillis() + next.remainSeconds * 1000
            if (post) tick.run() else main.postDelayed(tick, 1000)
        }
    }

    private val tick: Runnable = object : Runnable {
        override fun run() {
            if (state.status != 1) return
            val left = maxOf(0L, (countdownEnd - android.os.SystemClock.uptimeMillis() + 999) / 1000)
            EventCenter.getInstance().post(MidaTiaPkRoomCountDownChangedEventArgs(left))
            if (left > 0) main.postDelayed(this, 1000)
        }
    }

    fun getPkStatus(): Int = state.status

    override fun getAnchorTeam(): Int = state.anchorTeam

    override fun getGuestInfo(): Array<MidaTiaGuestInfo>? = state.guests.takeIf { it.isNotEmpty() }?.toTypedArray()

    override fun getGuestTeam(uid: Long): Int = state.guests.firstOrNull { it.uid == uid }?.team ?: 0

    fun getUserCharm(uid: Long, team: Int): Long = if (team == 0) 0L else state.userCharm[uid.toString()] ?: 0L

    fun getLeftBattleInfo(): MidaTiaBattleInfo? = state.battle.firstOrNull { it.team == 1 }

    fun getRightBattleInfo(): MidaTiaBattleInfo? = state.battle.firstOrNull { it.team == 2 }

    fun getLeftContributorTeamInfo(): MidaTiaContributorTeamInfo? = state.contributors.firstOrNull { it.team == 1 }

    fun getRightContributorTeamInfo(): MidaTiaContributorTeamInfo? = state.contributors.firstOrNull { it.team == 2 }

    override fun getQuickGiftMode(): Int = state.quickGiftMode

    val cacheResourceConfig: ResourceConfig?
        get() = ResourceConfig(ResourceData(state.pkLightning))

    companion object {
        const val SERVICE = 6288
        const val QUERY = 3200
        const val STATE = 3201
        const val RESULT = 3203
    }
}
