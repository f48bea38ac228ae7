package com.yy.mobile.plugin.fennero.ui.components.gift.effect.mp4Gift

import com.yy.mobile.util.log.Logger
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Stand-in for the host's mp4 gift service (Darts): fetches an effect file into the mp4 cache. */
class Mp4GiftService {
    private val client = OkHttpClient()

    fun prefetch(url: String, propsId: Int, name: String) {
        Thread {
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { rsp ->
                    if (!rsp.isSuccessful) return@use
                    val target = Mp4Utils.cacheFile(url)
                    target.parentFile?.mkdirs()
                    val part = File(target.path + ".part")
                    part.outputStream().use { out -> rsp.body!!.byteStream().copyTo(out) }
                    part.renameTo(target)
                    Logger.info("Mp4GiftService", "prefetched $propsId $name")
                }
            } catch (e: Exception) {
                Logger.error("Mp4GiftService", "prefetch $url failed", e)
            }
        }.start()
    }
}
