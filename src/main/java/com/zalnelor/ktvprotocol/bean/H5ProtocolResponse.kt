/*
 * Serializes a protocol reply into a JSON string, carrying the raw payload as unwrapped Base64
 * text.
 */
package com.zalnelor.ktvprotocol.bean

import androidx.annotation.Keep

import com.zalnelor.ktvui.utils.Base64Utils

import org.json.JSONObject

@Keep
internal class H5ProtocolResponse(
    var appid: Int = 0,
    var maxType: Int = 0,
    var minType: Int = 0,
    var uri: Int = 0,
    var type: ServiceType,
    var data: ByteArray
) {


     fun toJson(): String {
        val result = JSONObject()
        // Zero-valued appid, maxType and uri are left out, and minType is written only together
        // with a non-zero maxType.
        if (appid != 0) {
            result.put("appId", appid)
        }
        if (maxType != 0) {
            result.put("maxType", maxType)
            result.put("minType", minType)
        }
        // type is sent as ordinal plus one, so the first ServiceType constant is written as 1.
        result.put("type", type.ordinal + 1)
        if (uri != 0) {
            result.put("uri", uri)
        }
        val encodeToString = Base64Utils.encode(data, Base64Utils.NO_WRAP)
        // The Base64 bytes are turned into a String as UTF-8.
        result.put("data",String(encodeToString, Charsets.UTF_8))
        return result.toString()
    }
}
