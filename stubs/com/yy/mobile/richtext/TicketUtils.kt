package com.yy.mobile.richtext

import android.net.Uri

/**
 * Stand-in for the host's channel-ticket ("飞机票") helper. This host's ticket is a link whose
 * query names the channel: `...?sid=<top channel>&ssid=<sub channel>` (ssid may be left out for
 * the top channel itself).
 */
object TicketUtils {
    class ChannelTicket(val sid: Long, val ssid: Long)

    @JvmStatic
    fun parseChannelListFromTicket(text: String?): List<ChannelTicket>? {
        val uri = try {
            Uri.parse(text?.trim() ?: return null)
        } catch (e: Exception) {
            return null
        }
        if (uri.scheme.isNullOrEmpty() || uri.isOpaque) return null
        val sid = uri.getQueryParameter("sid")?.toLongOrNull()?.takeIf { it > 0 } ?: return null
        val ssid = uri.getQueryParameter("ssid")?.toLongOrNull() ?: sid
        return listOf(ChannelTicket(sid, ssid))
    }

    @JvmStatic
    fun isTicket(text: String?): Boolean = !parseChannelListFromTicket(text).isNullOrEmpty()
}
