/*
 * Renders one seat of a UGC game live room as a ConstraintLayout that inflates its own layout,
 * reads two drawables from styled attributes and redraws itself from a KtvSeatInfo. updateSeatInfo
 * stores the info and does the work: it shows an empty-seat image or loads the occupant's avatar
 * through Glide, runs the voice wave from the mic state, paints the state text with a gradient and
 * toggles the offline label. lastAvatarUrl is shared between loadAnchorAvatar and updateSeatInfo
 * so that repeated updates skip reloading an unchanged avatar. Attaching to a window replays the
 * stored info and detaching stops the wave. showEmotion separately decodes and plays an SVGA
 * animation from a URL.
 */
package com.yy.dreamer.ugcliveroom.seat.view

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.load.resource.gif.GifOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.dreamer.baseroom.common.ktv.seat.KtvSeatInfo
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomSeatLoadedSampling
import com.yy.mobile.util.visibleIf
import com.yy.peiwan.widget.WaveView

import elvolio.Logger2

import java.net.URL
import java.util.Locale

import tv.athena.util.BasicConfig2

// 玩游戏UGC直播间麦位View
class UgcGameSelsaRaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ConstraintLayout(context, attrs) {
    private var waveView: WaveView? = null
    private var logoView: ImageView? = null
    private var stateDescView: TextView? = null
    private var emojiView: SVGAImageView? = null
    private var onlineStatusView: TextView? = null
    private var seatInfo: KtvSeatInfo? = null
    /**
     * Holds the URL most recently passed to loadAnchorAvatar, where an equal URL returns early.
     * Every path that shows some other image clears it, so a returning avatar URL is loaded again.
     */
    private var lastAvatarUrl: String = ""
    /**
     * Read from styleable index 0 and shown for unlocked empty seats. When it is null, a bundled
     * resource is used instead.
     */
    private var defaultDrawable: Drawable? = null
    /**
     * Read from styleable index 1 and shown for locked empty seats. When it is null,
     * ugc_compere_seat is used.
     */
    private var compereDrawable: Drawable? = null //主持人的麦位头像

    companion object {
        private const val TAG = "UgcGameSelsaRaView"
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_ugc_live_seat_view, this, true)
        // Indices 0 and 1 follow the attribute order of the UgcGameSelsaRaView styleable. The
        // TypedArray must be read before it is recycled.
        val a = context.obtainStyledAttributes(attrs, R.styleable.UgcGameSelsaRaView)
        defaultDrawable = a.getDrawable(0)
        compereDrawable = a.getDrawable(1)
        a.recycle()
        initView()
        // Lets child views such as the wave draw beyond this layout's bounds.
        clipChildren = false
    }

    private fun initView() {
        waveView = findViewById(R.id.ktv_seat_voice_wave)
        logoView = findViewById(R.id.iv_ktv_seat_logo)
        stateDescView = findViewById(R.id.tv_ktv_state_desc)
        emojiView = findViewById(R.id.iv_svga_emoji)
        onlineStatusView = findViewById(R.id.tv_online_status)

        // Gives the logo an image before the first updateSeatInfo call arrives.
        defaultDrawable?.let {
            logoView?.setImageDrawable(it)
        }
    }

    /**
     * Returns the info from the last updateSeatInfo call, or null if it has not been called yet.
     */
    fun getCurrentKtvSeatInfo(): KtvSeatInfo? {
        return seatInfo
    }

    /**
     * 加载头像
     */
    private fun loadAnchorAvatar(imageView: ImageView?, url: String, uid: Long) {
        Logger2.log(TAG, "loadAnchorAvatar1 url=$url")

        // The URL is recorded before the null and empty checks, so it is stored even when this
        // call loads nothing.
        if (lastAvatarUrl == url) return
        lastAvatarUrl = url
        if (imageView == null || BasicConfig2.isNullOrEmpty(url)) return


        // Lowercasing makes ".GIF" match too. GIF URLs go through asGif so they animate, and their
        // frames use the default decode format rather than RGB_565.
        if (url.lowercase(Locale.getDefault()).endsWith(".gif")) {
            val options = RequestOptions()
                    .placeholder(R.drawable.head_bg_deafult)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .set(GifOptions.DECODE_FORMAT, DecodeFormat.DEFAULT)
                    .circleCrop()
            Glide.with(imageView.context)
                    .asGif()
                    .load(url)
                    .apply(options)
                    .listener(object : RequestListener<GifDrawable> {
                        // Success and failure both record the same "event3" sampling event keyed
                        // by uid, so the event marks that the avatar request finished either way.
                        // Returning false lets Glide set the image itself.
                        override fun onResourceReady(resource: GifDrawable, model: Any, target: Target<GifDrawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            // 主播头像加载完成
                            StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent(
                                    "event3",
                                    uid.toString()
                            )
                            return false
                        }

                        // Failure records the same event as success. Returning false leaves
                        // Glide's default failure handling in place.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>, isFirstResource: Boolean): Boolean {
                            StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent(
                                    "event3",
                                    uid.toString()
                            )
                            return false
                        }

                    })
                    .into(imageView)
        } else {
            val options = RequestOptions()
                    .placeholder(R.drawable.head_bg_deafult)
                    .circleCrop()
            Glide.with(imageView.context)
                    .load(url)
                    .apply(options)
                    .listener(object : RequestListener<Drawable> {
                        // Same bookkeeping as the GIF branch, for static images loaded as
                        // Drawable.
                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            // 主播头像加载完成
                            StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent(
                                    "event3",
                                    uid.toString()
                            )
                            return false
                        }

                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                            StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent(
                                    "event3",
                                    uid.toString()
                            )
                            return false
                        }

                    })
                    .into(imageView)
        }
    }

    private fun setSeatDescColor(view: TextView, text: String) {
        val ss = SpannableString(text)
        // The gradient runs horizontally from x=0 to twice the text size, and CLAMP holds the end
        // color past that point. With textSize 36px, the colors blend over the first 72px and the
        // rest of the text keeps the end color.
        val shader: Shader = LinearGradient(
                0f, 0f, view.textSize * 2, 0f,
                intArrayOf(resolveColor(R.color.drbase_ktv_seat_desc_ow_start_color), resolveColor(R.color.drbase_ktv_seat_desc_ow_end_color)), null, Shader.TileMode.CLAMP)
        // updateDrawState is overridden to set only the shader, so the Color.BLACK passed to the
        // constructor is never applied to the paint.
        val span: ForegroundColorSpan = object : ForegroundColorSpan(Color.BLACK) {
            override fun updateDrawState(ds: TextPaint) {
                ds.shader = shader
            }
        }
        ss.setSpan(span, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.text = ss
    }

    // 播放SVGA动画
    fun showEmotion(url: String?, loops: Int) {
        // A null or empty URL only stops the current animation and returns.
        if (null == emojiView || BasicConfig2.isNullOrEmpty(url)) {
            emojiView?.stopAnimation(true)
            return
        }
        // Stops any running animation before the new decode starts.
        emojiView?.stopAnimation(true)
        // Decoding finishes asynchronously. The view is checked for attachment before the result
        // is applied, so a detached view is not started.
        SVGAParser.shareParser().decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                if (emojiView!!.isAttachedToWindow) {
                    val drawable = SVGADrawable(videoItem)
                    emojiView?.loops = loops
                    emojiView?.setImageDrawable(drawable)
                    emojiView?.startAnimation()
                }
            }

            // Decode errors are ignored, and the view stays stopped.
            override fun onError() {}
        })
    }

    fun updateSeatInfo(seatInfo: KtvSeatInfo) {
        this.seatInfo = seatInfo
        // A uid of 0 marks an empty seat. The avatar, wave and offline label are reset on this
        // path.
        if (this.seatInfo!!.uid == 0L) {
            // 未上麦
            waveView?.setWaveStart(false)
            onlineStatusView?.visibility = GONE
            // Locked seats show compereDrawable and unlocked seats show defaultDrawable. Each
            // falls back to a bundled resource when the drawable is null.
            if (this.seatInfo!!.locked) {
                //主持人的头像
                compereDrawable?.let {
                    logoView?.setImageDrawable (it)
                } ?: let {
                    logoView?.setImageResource(R.drawable.ugc_compere_seat)
                }
            } else {
                defaultDrawable?.let {
                    logoView?.setImageDrawable(it)
                } ?: let {
                    logoView?.setImageResource(R.drawable.ugc_lock_seat)
                }
            }
            // Cleared so that the next occupant's avatar loads even if its URL matches the one
            // shown before.
            lastAvatarUrl = ""
            if (!BasicConfig2.isNullOrEmpty(seatInfo.stateDesc)) {
                // The non-null assertion requires the layout to contain tv_ktv_state_desc.
                setSeatDescColor(stateDescView!!, seatInfo.stateDesc)
                stateDescView?.visibility = VISIBLE
            } else {
                stateDescView?.text = ""
                stateDescView?.visibility = GONE
            }
        } else {
            // Colors the wave center with the same start color that the state-text gradient uses.
            waveView?.setWaveCenterColor(this.context.resources.getColor(R.color.drbase_ktv_seat_desc_ow_start_color))
            // The wave animates only while the occupant's mic is open.
            waveView?.setWaveStart(seatInfo.micOpen)
            if (!BasicConfig2.isNullOrEmpty(seatInfo.avatar)) {
                loadAnchorAvatar(logoView, seatInfo.avatar, seatInfo.uid)
            } else {
                logoView?.setImageResource(R.drawable.head_bg_deafult)
                // Cleared because the default head image replaced whatever avatar had been loaded.
                lastAvatarUrl = ""
            }
            if (!BasicConfig2.isNullOrEmpty(seatInfo.stateDesc)) {
                setSeatDescColor(stateDescView!!, seatInfo.stateDesc)
                stateDescView?.visibility = VISIBLE
            } else {
                stateDescView?.text = ""
                stateDescView?.visibility = GONE
            }

            // The label is shown only when the occupant is offline. The run block sets GONE only
            // if visibleIf yields null.
            onlineStatusView?.let {
                // 离线时显示离线标识，在线时隐藏
                it.visibleIf(!seatInfo.online) ?: run {
                    it.visibility = GONE
                }
            }
        }
    }

    /**
     * Replays the stored info when the view is attached again, which restarts the wave if the mic
     * is open. The avatar is not reloaded when its URL equals lastAvatarUrl.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        seatInfo?.let {
            updateSeatInfo(it)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the wave while the view is off screen. onAttachedToWindow restarts it through
        // updateSeatInfo.
        waveView?.setWaveStart(false)
    }

    /**
     * Resolves the color with the single-argument Resources.getColor, so no theme is applied.
     */
    private fun resolveColor(resId: Int) =
            context.resources.getColor(resId)

}
