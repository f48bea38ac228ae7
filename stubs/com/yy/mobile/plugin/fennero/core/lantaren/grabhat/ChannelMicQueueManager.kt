package com.yy.mobile.plugin.fennero.core.lantaren.grabhat

import channel.ChannelInfoManager
import com.google.gson.JsonParser
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.core.yyp.smart.RequestParam
import com.yy.core.yyp.smart.SmartClient
import com.yy.core.yyp.smart.SmartRequest
import com.yy.mobile.EventCenter
import com.yy.mobile.nano.GrabHatProto
import grabhat.RoomGrabHatSeatEvent
import io.reactivex.Observable

/**
 * Stand-in for the host's grab-hat game manager (one of the host classes scrambled to this name,
 * looked up through the service locator): it asks the room server for the current room's game
 * (6288/2701), follows the game's broadcast (6188/2703), keeps the latest game and posts
 * RoomGrabHatSeatEvent when it changes.
 */
class ChannelMicQueueManager {
    @Volatile
    private var open = false

    @Volatile
    private var hatGame: GrabHatProto.HatGameInfo? = null

    init {
        SmartClient.call(SmartRequest().apply {
            serviceId = 6188
            responseCode = 2703
            isBroadcast = true
            paramValues = arrayOf(object : BroadcastCallback<String>() {
                override fun onNext(data: String) {
                    if (parse(data)?.let { it.first == currentSsid() } == true) {
                        EventCenter.getInstance().post(RoomGrabHatSeatEvent(hatGame!!))
                    }
                }
            })
            resultType = String::class.java
        })
    }

    fun isOpenGrabHatGame(): Boolean = open

    fun getHatGameInfo(): GrabHatProto.HatGameInfo? = hatGame

    /** The current room's game, asked of the room server. */
    fun queryGrabHatGameInfo(): Observable<GrabHatProto.HatGameInfo> =
        (SmartClient.call(SmartRequest().apply {
            serviceId = 6288
            requestCode = 2701
            params = arrayOf(RequestParam(0, "ssid"))
            paramValues = arrayOf(currentSsid())
            resultType = String::class.java
        }) as Observable<*>).map { parse(it as String)?.let { hatGame!! } ?: throw IllegalStateException(it) }

    private fun currentSsid(): Long = DartsApi.getDartsNullable(ChannelInfoManager::class.java)?.currentSubSid ?: 0L

    /** Takes in a game payload; answers its room and the game, or null for an error. */
    @Synchronized
    private fun parse(json: String): Pair<Long, GrabHatProto.HatGameInfo>? {
        val obj = JsonParser.parseString(json).asJsonObject
        if (obj.get("result")?.asInt != 0) return null
        val ssid = obj.get("ssid").asLong
        if (ssid != currentSsid()) return ssid to (hatGame ?: GrabHatProto.HatGameInfo(emptyArray()))
        open = obj.get("open").asBoolean
        val hats = obj.getAsJsonArray("hats").map {
            val hat = it.asJsonObject
            GrabHatProto.SeatHat(hat.get("uid").asLong, GrabHatProto.HatInfo(hat.get("text").asString))
        }
        val game = GrabHatProto.HatGameInfo(hats.toTypedArray())
        hatGame = game
        return ssid to game
    }
}
