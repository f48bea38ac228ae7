package com.solvario.gift.buss

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.solvario.gift.buss.bean.CCSendGiftRequestWrapper
import com.yy.core.yyp.smart.SmartClient
import com.yy.mobile.bizmodel.login.LoginUserHolder

/**
 * Stand-in for the gift library's send API (not served): the send goes to the room
 * server (6288/3205), which pays it from the sender's balance there (none unless a test set one:
 * unpaid) and sends the gift broadcast; the server's refusal is the send's check error.
 */
object ValtaRioApi {
    /** The outcome of a send's check: an error with the server's code and message, or none. */
    class CheckError(val code: Int, val message: String) {
        val isError: Boolean get() = code != 0
    }

    private val gson = Gson()

    @JvmStatic
    fun sendGift(request: CCSendGiftRequestWrapper): CheckError {
        val expand = request.expand
        val values = mapOf(
            "ssid" to expand.subSid, "giftId" to request.giftInfo.giftId, "count" to request.amount,
            "receivers" to request.receivers.map { it.targetUid },
            "expand" to mapOf(
                "randomMode" to expand.randomMode, "sendPropScene" to expand.sendPropScene,
                "randomGiftRequestId" to expand.randomGiftRequestId, "quickTeam" to expand.quickTeam,
                "usedPostion" to expand.usedPostion
            )
        )
        val answer = (SmartClient.link ?: roomserver.RoomServer.link).request(6288, 3205, values, LoginUserHolder.getUid())
        val json = gson.fromJson(answer, JsonObject::class.java)
        return CheckError(json.get("result").asInt, json.get("msg")?.asString.orEmpty())
    }
}
