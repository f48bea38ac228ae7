/*
 * Plays a seat's dynamic emoji a limited number of times and then hides it, using either an SVGA
 * view or a plain ImageView. show picks the format: a non-empty emojiDynamic goes to SVGA,
 * otherwise emojiDynamicUrl is played as GIF or WebP, and unrecognised URL types go through the
 * WebP loader. Each play stores a fresh token per view in a weak map, and every asynchronous load
 * or animation-end callback checks its captured token against that map, so it quietly drops itself
 * once a newer play or a clear has replaced it. Before a play starts, show stops playback on the
 * other view.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.widget

import urltypes.UrlTypes
import imageloader.ImageLoader
import servicelocator.ServiceLocator
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.common.Image.ImageManager
import com.yy.dreamer.seltadex.biz.bean.SeltaDexPlayInfoBean
import com.yy.mobile.plugin.fennero.ui.utils.SvgaCallback
import com.yy.mobile.util.log.YLog
import java.io.File
import java.net.URL
import java.util.Collections
import java.util.WeakHashMap
import pl.droidsonroids.gif.GifDrawable

object SeltaDexDynamicPlayer {
    private const val TAG = "SeltaDexDynamicPlayer"

    // Latest request token per view; callbacks carrying an older token are ignored.
    private val svgaRequestMap = Collections.synchronizedMap(WeakHashMap<SVGAImageView, Any>())
    /**
     * Keys are weak, so a view that is no longer referenced elsewhere drops out of the map, and
     * the synchronized wrapper makes each single get, put or remove atomic.
     */
    private val dynamicRequestMap = Collections.synchronizedMap(WeakHashMap<ImageView, Any>())

    /**
     * Without a token this always resets the view; with a token it acts only while that token is
     * still the view's current one, so a late callback from an older play cannot wipe a newer one.
     */
    private fun clearDynamicEmoji(dynamicIv: ImageView?, token: Any? = null) {
        if (dynamicIv == null) return
        if (token != null && dynamicRequestMap[dynamicIv] != token) return
        if (token == null || dynamicRequestMap[dynamicIv] == token) {
            dynamicRequestMap.remove(dynamicIv)
        }
        // Removes the end callbacks registered by playWebpEmoji before stopping, then stops a GIF
        // drawable as well.
        val drawable = dynamicIv.drawable
        if (drawable is WebpDrawable) {
            drawable.clearAnimationCallbacks()
            drawable.stop()
        }
        if (dynamicIv.drawable is GifDrawable) {
            (dynamicIv.drawable as GifDrawable).stop()
        }
        // The Glide clear is attempted only when ImageManager reports the view's context alive,
        // but the drawable is still dropped and the view hidden in every case.
        if (ImageManager.getInstance().isContextAlive(dynamicIv.context)) {
            dynamicIv.let { Glide.with(it).clear(it) }
        }
        dynamicIv.setImageDrawable(null)
        dynamicIv.visibility = View.GONE
    }

    /**
     * Passes the same URL as both string arguments to the located ImageLoader.
     */
    private fun getDrawableRequestBuilder(imageView: ImageView, serverData: String?): RequestBuilder<Drawable> {
        return ServiceLocator.get(ImageLoader::class.java).getRequestBuilder(imageView.context, serverData, serverData)
    }

    /**
     * Fetches the GIF as a raw file, keeping Glide's disk cache of the source data, then builds a
     * GifDrawable itself so it can set the loop count and hide the view when playback completes.
     */
    private fun playGifEmoji(dynamicIv: ImageView?, url: String, replayTimes: Int) {
        if (dynamicIv == null) {
            YLog.warn(TAG, "[SeatPlay] gif skipped, dynamicIv is null url=$url")
            return
        }
        // Clearing without a token removes the old entry first, and the new token is stored before
        // the load starts, so callbacks from the previous load already see a mismatch.
        clearDynamicEmoji(dynamicIv)
        val token = Any()
        dynamicRequestMap[dynamicIv] = token
        dynamicIv.visibility = View.VISIBLE
        Glide.with(dynamicIv)
            .asFile()
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .into(object : com.bumptech.glide.request.target.ViewTarget<ImageView, File>(dynamicIv) {
                override fun onResourceReady(
                    resource: File,
                    transition: com.bumptech.glide.request.transition.Transition<in File>?,
                ) {
                    // A newer play or a clear has replaced this token, so the loaded file is not
                    // shown.
                    if (dynamicRequestMap[dynamicIv] != token) {
                        YLog.info(TAG, "[SeatPlay] gif onResourceReady ignored by stale request. url=$url")
                        return
                    }
                    try {
                        val gifDrawable = GifDrawable(resource)
                        // replayTimes is at least 1 here, for example 3 gives three loops before
                        // onAnimationCompleted fires.
                        gifDrawable.loopCount = replayTimes
                        gifDrawable.addAnimationListener(object : pl.droidsonroids.gif.AnimationListener {
                            override fun onAnimationCompleted(loopNumber: Int) {
                                // Both checks are needed: the view may now show another drawable,
                                // or the token may have been replaced while this drawable kept
                                // running.
                                if (dynamicIv.drawable != gifDrawable) return
                                if (dynamicRequestMap[dynamicIv] != token) return
                                gifDrawable.removeAnimationListener(this)
                                YLog.info(TAG, "[SeatPlay] gif onAnimationCompleted loop=$loopNumber, hide. url=$url")
                                clearDynamicEmoji(dynamicIv, token)
                            }
                        })
                        dynamicIv.setImageDrawable(gifDrawable)
                        // Restarts the animation from its first frame after it is attached.
                        gifDrawable.reset()
                    } catch (t: Throwable) {
                        YLog.e(TAG, "[SeatPlay] gif decode failed url=$url", t)
                        clearDynamicEmoji(dynamicIv, token)
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    YLog.warn(TAG, "[SeatPlay] gif load failed url=$url")
                    clearDynamicEmoji(dynamicIv, token)
                }
            })
    }

    /**
     * The callback is attached before decoding starts, and the animation starts only when the
     * decoded entity arrives for the still-current token.
     */
    private fun playSvgaEmoji(svga: SVGAImageView?, url: String, replayTimes: Int) {
        if (svga == null) {
            YLog.warn(TAG, "[SeatPlay] svga skipped, svga view is null url=$url")
            return
        }
        // Stopping without a token discards any earlier token, so its pending decode will be
        // ignored.
        stopSvgaEmoji(svga)
        val token = Any()
        svgaRequestMap[svga] = token
        svga.callback = object : SvgaCallback() {
            override fun onFinished() {
                // A finish reported while the view is detached from its window leaves the view and
                // its token untouched.
                if (!svga.isAttachedToWindow) return
                if (svgaRequestMap[svga] == token) {
                    YLog.info(TAG, "[SeatPlay] svga onFinished, hide. url=$url")
                    stopSvgaEmoji(svga, token)
                }
            }
        }
        SVGAParser.shareParser().decodeFromURL(
            URL(url),
            object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    if (svgaRequestMap[svga] != token) {
                        YLog.info(TAG, "[SeatPlay] svga onComplete ignored by stale request. url=$url")
                        return
                    }
                    // If the view is detached when decoding completes, nothing is shown and the
                    // token stays in the map.
                    if (svga.isAttachedToWindow) {
                        val drawable = SVGADrawable(videoItem)
                        svga.loops = replayTimes
                        svga.setImageDrawable(drawable)
                        svga.startAnimation()
                    }
                }

                // A decode error is only logged; the token stays and the view is not cleared.
                override fun onError() {
                    YLog.error(TAG, "[SeatPlay] svga onError $url")
                }
            },
        )
    }

    private fun playWebpEmoji(dynamicIv: ImageView?, url: String, replayTimes: Int) {
        if (dynamicIv == null) {
            YLog.warn(TAG, "[SeatPlay] webp skipped, dynamicIv is null url=$url")
            return
        }
        clearDynamicEmoji(dynamicIv)
        val token = Any()
        dynamicRequestMap[dynamicIv] = token
        dynamicIv.visibility = View.VISIBLE
        // skipMemoryCache bypasses Glide's memory cache, so each play decodes a new drawable from
        // the disk-cached data instead of reusing an in-memory instance.
        getDrawableRequestBuilder(dynamicIv, url)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .skipMemoryCache(true)
            .listener(
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        YLog.e(TAG, "[SeatPlay] webp load failed url=$url", e)
                        clearDynamicEmoji(dynamicIv, token)
                        // Returning false leaves Glide's normal failure handling on the target in
                        // place after the view has been cleared.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        if (dynamicRequestMap[dynamicIv] != token) {
                            YLog.info(TAG, "[SeatPlay] webp onResourceReady ignored by stale request. url=$url")
                            // Returning true tells Glide the result is handled, so a stale
                            // resource is never set into the view.
                            return true
                        }
                        // A resource that is not a WebpDrawable is passed back to Glide to display
                        // as-is, with no loop count and no hide callback.
                        val webpDrawable = resource as? WebpDrawable ?: return false
                        webpDrawable.setLoopCount(replayTimes)
                        val callback = object : Animatable2Compat.AnimationCallback() {
                                override fun onAnimationEnd(drawable: Drawable?) {
                                    // Ignores the end of a drawable that is no longer displayed or
                                    // whose token has been replaced.
                                    if (dynamicIv.drawable != drawable) return
                                    if (dynamicRequestMap[dynamicIv] != token) return
                                    webpDrawable.unregisterAnimationCallback(this)
                                    YLog.info(TAG, "[SeatPlay] webp onAnimationEnd, hide. url=$url")
                                    clearDynamicEmoji(dynamicIv, token)
                                }
                            }
                        webpDrawable.registerAnimationCallback(callback)
                        dynamicIv.setImageDrawable(webpDrawable)
                        // Stopping a running drawable before startFromFirstFrame makes every play
                        // begin at frame zero.
                        if (webpDrawable.isRunning) {
                            webpDrawable.stop()
                        }
                        webpDrawable.startFromFirstFrame()
                        // The drawable was already set above, so Glide is told not to set it
                        // again.
                        return true
                    }
                },
            )
            .into(dynamicIv)
    }

    /**
     * Zero or negative counts become a single play: 0 or -2 gives 1, while 3 stays 3.
     */
    private fun sanitizeReplayTimes(replayTimes: Int): Int {
        return if (replayTimes <= 0) 1 else replayTimes
    }

    /**
     * Public entry that chooses the resource type and makes sure the view not used for this play
     * is stopped or cleared.
     */
    fun show(svga: SVGAImageView?, dynamicIv: ImageView?, info: SeltaDexPlayInfoBean) {
        val uid = info.uid
        val tabId = info.tabId
        val replayTimes = sanitizeReplayTimes(info.replayTimes)
        val emojiDynamic = info.emojiDynamic
        val emojiDynamicUrl = info.emojiDynamicUrl
        // emojiDynamic takes precedence, so when both fields are set only the SVGA plays.
        if (!emojiDynamic.isNullOrEmpty()) {
            YLog.info(
                TAG,
                "[SeatPlay] uid=$uid tabId=$tabId resource=svga replay=$replayTimes " +
                    "url=$emojiDynamic",
            )
            clearDynamicEmoji(dynamicIv)
            playSvgaEmoji(svga, emojiDynamic, replayTimes)
            return
        } else if (!emojiDynamicUrl.isNullOrEmpty()) {
            stopSvgaEmoji(svga)
            // The WebP branch only logs and then falls through to playWebpEmoji below, which
            // unknown types share.
            if (UrlTypes.isWebp(emojiDynamicUrl)) {
                YLog.info(
                    TAG,
                    "[SeatPlay] uid=$uid tabId=$tabId resource=webp replay=$replayTimes " +
                        "url=$emojiDynamicUrl",
                )
            } else if (UrlTypes.isGif(emojiDynamicUrl)) {
                YLog.info(
                    TAG,
                    "[SeatPlay] uid=$uid tabId=$tabId resource=gif replay=$replayTimes " +
                        "url=$emojiDynamicUrl",
                )
                playGifEmoji(dynamicIv, emojiDynamicUrl, replayTimes)
                return
            } else {
                YLog.warn(
                    TAG,
                    "[SeatPlay] unknown dynamic url type, fallback webp loader. " +
                        "uid=$uid tabId=$tabId url=$emojiDynamicUrl",
                )
            }
            playWebpEmoji(dynamicIv, emojiDynamicUrl, replayTimes)
            return
        } else {
            YLog.warn(TAG, "[SeatPlay] empty resource uid=$uid tabId=$tabId, drop and not render")
            stopSvgaEmoji(svga)
            clearDynamicEmoji(dynamicIv)
            return
        }
    }

    /**
     * The map entry is removed only for a null or matching token, but detaching the callback and
     * stopping the animation run for any non-null view.
     */
    private fun stopSvgaEmoji(svga: SVGAImageView?, token: Any? = null) {
        if (svga != null && (token == null || svgaRequestMap[svga] == token)) {
            svgaRequestMap.remove(svga)
        }
        svga?.callback = null
        svga?.stopAnimation()
        svga?.clearAnimation()
    }

    /**
     * Stops both views unconditionally, invalidating any pending load or animation callbacks for
     * either.
     */
    fun clear(svga: SVGAImageView?, dynamicIv: ImageView?) {
        stopSvgaEmoji(svga)
        clearDynamicEmoji(dynamicIv)
    }
}
