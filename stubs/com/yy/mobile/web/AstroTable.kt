package com.yy.mobile.web

import android.net.Uri

/**
 * Stand-in for the host's table of web pages: each page's address on the host's web server
 * (setting `web.host`, this machine by default), with query parameters added.
 */
enum class AstroTable(private val path: String) {
    JoinSeatMode("skill/seatMode.html");

    @JvmOverloads
    fun getUrl(params: Map<String, String> = emptyMap()): String {
        val builder = Uri.parse(System.getProperty("web.host", "http://localhost/") + path).buildUpon()
        params.forEach { (k, v) -> builder.appendQueryParameter(k, v) }
        return builder.build().toString()
    }
}
