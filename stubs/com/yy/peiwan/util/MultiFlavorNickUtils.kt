package com.yy.peiwan.util

import org.json.JSONObject

/**
 * Stand-in for the host's nick helper: the nick a user shows in this app, taken from the nick
 * extension JSON ({"<uid>": "<nick>"}) when it holds one for the uid, else the plain nick.
 */
object MultiFlavorNickUtils {
    @JvmStatic
    fun getNickExtWithUid(uid: String, nickExt: String?, nick: String?): String {
        val flavored = try {
            if (nickExt.isNullOrBlank()) null else JSONObject(nickExt).optString(uid).takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }
        return flavored ?: nick ?: ""
    }
}
