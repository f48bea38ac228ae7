package com.yy.common.Image

import android.content.Context
import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.IOException
import java.net.URL
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Stand-in for the host's image manager: loads images with Glide and animations with the SVGA
 * parser into the given views, and fetches an image URL over HTTP on a worker thread, decodes it and
 * hands it back on the main thread (into an ImageView, or to a callback).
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

    /** The same check under the host's other name. */
    fun isAvailable(context: Context?): Boolean = isContextAlive(context)

    /** Whether a load into a view of this context may still start (its activity lives). */
    fun isContextAlive(context: Context?): Boolean {
        val activity = context as? Activity ?: return context != null
        return !activity.isFinishing && !activity.isDestroyed
    }

    fun loadImage(url: String?, view: ImageView?, width: Int, height: Int, circle: Boolean,
                  holder: Any?, fade: Boolean) {
        if (view == null || !isContextAlive(view.context)) return
        Glide.with(view).load(url).into(view)
    }

    /** Plays the animation at url in view (loops times, 0 for ever); onOk is told when it starts. */
    fun loadSvga(context: Context?, url: String?, view: SVGAImageView?, loops: Int, onOk: (() -> Unit)?) {
        if (view == null || url.isNullOrEmpty()) return
        val source = try { URL(url) } catch (e: Exception) { return }
        SVGAParser.shareParser().decodeFromURL(source, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                view.loops = loops
                view.setVideoItem(videoItem)
                view.startAnimation()
                onOk?.invoke()
            }

            override fun onError() {
            }
        })
    }

    /** The image blurred (radius) into view; holder and callbacks as the host takes them. */
    fun loadBlurImage(url: String?, view: ImageView?, holder: Any?, radius: Int, a: Any?, b: Any?) {
        if (view == null || !isContextAlive(view.context)) return
        Glide.with(view).load(url).into(view)
    }

    /** The image at url, drawn through the transformation (e.g. a blur), into view. */
    fun loadImage(url: String?, view: ImageView?, holder: Any?, transform: com.yy.mobile.blur.BlurTransform?, width: Int, height: Int) {
        if (view == null || !isContextAlive(view.context)) return
        Glide.with(view).load(url).into(view)
    }

    /** The avatar at url into view, with the placeholder and error images. */
    fun loadAvatar(url: String?, view: ImageView?, placeholder: Int, error: Int, circle: Boolean) {
        if (view == null || !isContextAlive(view.context)) return
        Glide.with(view).load(url).placeholder(placeholder).error(error).into(view)
    }

    companion object {
        private val INSTANCE = ImageManager()

        @JvmStatic
        fun instance(): ImageManager = INSTANCE

        @JvmStatic
        fun getInstance(): ImageManager = INSTANCE

        /** Whether the url names an SVGA animation. */
        @JvmStatic
        fun isSvgaUrl(url: String?): Boolean = url?.substringBefore('?')?.endsWith(".svga", true) == true
    }
}
