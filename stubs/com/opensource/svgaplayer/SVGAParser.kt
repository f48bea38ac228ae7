package com.opensource.svgaplayer

import android.app.ActivityThread
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.net.URL
import java.util.concurrent.Executors

/**
 * Stand-in for the SVGA player library's parser: reads an animation file from the app's assets or
 * a URL (off the main thread) and hands the entity, or the error, to the completion on the main
 * thread.
 */
class SVGAParser(private val context: Context?) {

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    private val main = Handler(Looper.getMainLooper())

    fun decodeFromAssets(name: String, callback: ParseCompletion?) {
        load(callback) { (context ?: ActivityThread.currentApplication()).assets.open(name).use { it.readBytes() } }
    }

    fun decodeFromURL(url: URL, callback: ParseCompletion?) {
        load(callback) { url.openStream().use { it.readBytes() } }
    }

    /** The library's older name of decodeFromURL. */
    fun parse(url: URL, callback: ParseCompletion?) = decodeFromURL(url, callback)

    private fun load(callback: ParseCompletion?, read: () -> ByteArray) {
        io.execute {
            val bytes = try {
                read()
            } catch (e: Exception) {
                null
            }
            main.post {
                if (bytes != null && bytes.isNotEmpty()) callback?.onComplete(SVGAVideoEntity(bytes)) else callback?.onError()
            }
        }
    }

    companion object {
        private val io = Executors.newSingleThreadExecutor()
        private var shared: SVGAParser? = null

        /** The parser of the running application. */
        fun shareParser(): SVGAParser =
            shared ?: SVGAParser(ActivityThread.currentApplication()).also { shared = it }
    }
}
