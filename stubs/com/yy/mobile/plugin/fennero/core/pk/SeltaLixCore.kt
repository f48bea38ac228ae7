package com.yy.mobile.plugin.fennero.core.pk

import com.google.gson.Gson
import com.yy.core.yyp.smart.SmartClient
import com.yy.mobile.bizmodel.login.LoginUserHolder
import java.util.concurrent.CopyOnWriteArrayList
import pkapi.SameScreenPkSnapshot

/**
 * Stand-in for the host PK module (registered with Darts as SeltaLixApi and SeltaLixCore): it
 * keeps the room's same-screen PK snapshot as the PK server (the room server replacement, PK
 * service 6288/3100-3102) sends it, tells its listeners of each one on the thread it arrives on,
 * and sends the hosts' audio switches to the server.
 */
class SeltaLixCore : SeltaLixApi {
    private val gson = Gson()

    private fun link() = SmartClient.link ?: roomserver.RoomServer.link
    private val listeners = CopyOnWriteArrayList<SameScreenPkListener>()
    private var subscription: AutoCloseable? = null

    @Volatile
    private var snapshot: SameScreenPkSnapshot? = null

    @Volatile
    private var ssid: Long = 0L

    /** The host's side: follow the PK of the room in channel ssid (0: none). */
    fun join(ssid: Long) {
        subscription?.close()
        this.ssid = ssid
        snapshot = null
        if (ssid == 0L) return
        subscription = link().subscribe(SERVICE, BROADCAST) { json -> onServerSnapshot(json) }
        refreshSameScreenPkSnapshot()
    }

    private fun onServerSnapshot(json: String) {
        val next = if (json == "null") null else gson.fromJson(json, SameScreenPkSnapshot::class.java)
        if (next != null && next.selfSsid != ssid) return
        snapshot = next
        listeners.forEach { it.onSameScreenPkChanged(next) }
    }

    fun refreshSameScreenPkSnapshot() {
        if (ssid == 0L) return
        val answer = link().request(SERVICE, QUERY, mapOf("ssid" to ssid), LoginUserHolder.getUid())
        val data = gson.fromJson(answer, com.google.gson.JsonObject::class.java).get("data")
        snapshot = if (data == null || data.isJsonNull) null else gson.fromJson(data, SameScreenPkSnapshot::class.java)
    }

    /** Sets one of the hosts' audio switches (type 1 listen to the rival, 2 send to the rival). */
    fun updateSameScreenPkHostAudioSetting(ssid: Long, roundId: Long, type: Int, status: Int, callback: SeltaLixResultCallback) {
        val answer = link().request(
            SERVICE, AUDIO_SETTING,
            mapOf("ssid" to ssid, "roundId" to roundId, "type" to type, "status" to status), LoginUserHolder.getUid()
        )
        val json = gson.fromJson(answer, com.google.gson.JsonObject::class.java)
        callback.onResult(json.get("result").asInt, json.get("msg")?.asString ?: "")
    }

    override fun getSameScreenPkSnapshot(): SameScreenPkSnapshot? = snapshot

    override fun getPkSceneType(): Int = snapshot?.pkType ?: 0

    override fun acrossHallType(): Int = 0

    override fun acrossHallRoundId(): Long = 0L

    override fun addSameScreenPkListener(listener: SameScreenPkListener) {
        listeners.addIfAbsent(listener)
    }

    override fun removeSameScreenPkListener(listener: SameScreenPkListener) {
        listeners.remove(listener)
    }

    override fun getSeltaLixComponentShowState(): Boolean = snapshot != null

    override fun getSeltaLixComponentState(): Int = snapshot?.stage ?: 0

    /** Each player's PK score, as the PK service hands them over. */
    private val pkScores = java.util.concurrent.ConcurrentHashMap<Long, Long>()

    override fun getPkScoreWithUser(): MutableMap<Long, Long> = pkScores

    override fun getSameScreenPkUserScore(isRival: Boolean): Map<Long, Long> =
        ((if (isRival) snapshot?.rivalScores else snapshot?.selfScores) ?: emptyMap())
            .mapValues { it.value.toLongOrNull() ?: 0L }

    companion object {
        const val SERVICE = 6288
        const val QUERY = 3100
        const val BROADCAST = 3101
        const val AUDIO_SETTING = 3102
    }
}
