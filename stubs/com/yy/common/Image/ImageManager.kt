package com.yy.common.Image

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Stand-in for the host's image loader: fetches an image URL over HTTP on a worker thread, decodes
 * it and hands it back on the main thread (into an ImageView, or to a callback).
 */
class ImageManager private constructor() {
    private val client = OkHttpClient()
    private val main = Handler(Looper.getMainLooper())

    private fun fetch(context: Context, url: String, next: (Drawable) -> Unit, error: (Throwable) -> Unit) {
        Thread {
            try {
                val bytes = client.newCall(Request.Builder().url(url).build()).execute().use { rsp ->
                    if (!rsp.isSuccessful) throw IOException("HTTP ${rsp.code} for $url")
                    rsp.body!!.bytes()
                }
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: throw IOException("not an image: $url")
                main.post { next(BitmapDrawable(context.resources, bitmap)) }
            } catch (e: Exception) {
                main.post { error(e) }
            }
        }.start()
    }

    fun loadImage(url: String, view: ImageView, holder: StoreHolder, placeholderRes: Int, errorRes: Int) {
        view.setImageResource(placeholderRes)
        if (url.isBlank()) return view.setImageResource(errorRes)
        fetch(view.context, url, { view.setImageDrawable(it) }, { view.setImageResource(errorRes) })
    }

    fun loadDrawable(context: Context, url: String, holder: StoreHolder, next: (Drawable) -> Unit, error: (Throwable) -> Unit) {
        if (url.isBlank()) return error(IOException("no image url"))
        fetch(context, url, next, error)
    }

    companion object {
        private val INSTANCE = ImageManager()

        @JvmStatic
        fun instance(): ImageManager = INSTANCE
    }
}
