package com.yy.mobile.web

import com.duowan.mobile.dispatcher.model.repo.HdHostProvider
import java.net.URLEncoder

/**
 * Stand-in for the host's table of in-app web pages: each page's URL on the activity server (the
 * room server replacement on this machine), with the given query parameters.
 */
enum class AstroTable(private val path: String) {
    JoinSeatMode("skill/seatMode.html"),
    HeartMatchRule("web/heartmatch/rule.html"),
    HeartMatchConfirm("web/heartmatch/confirm.html");

    @JvmOverloads
    fun getUrl(params: Map<String, String> = emptyMap()): String {
        val query = params.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        return HdHostProvider.getInstance().host + path + if (query.isEmpty()) "" else "?$query"
    }
}
