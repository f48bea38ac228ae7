/*
 * A ConstraintLayout that renders one KTV seat: on construction it inflates its layout, reads two
 * optional drawables from styled attributes and binds its child views. updateSeatInfo is the main
 * entry point; it stores the seat, then either draws an empty seat (lock or empty icon) or an
 * occupied one (gender wave colour, mic wave, avatar via Glide or KtvLib, gradient status text,
 * offline label). avatarUrl remembers the last requested avatar so repeated updates with the same
 * URL skip reloading, and every empty-avatar path resets it. Attaching replays the stored seat and
 * detaching stops the wave, while showEmotion plays an SVGA animation from a URL independently of
 * seat updates.
 */
package com.yy.dreamer.baseroom.common.ktv.seat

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
import android.view.View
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
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvui.base.Ktv
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.statisticmonitor.StatisticMonitorService
import com.yy.dreamer.statisticmonitor.biz.completionrate.sampling.RoomSeatLoadedSampling
import com.yy.mobile.util.visibleIf
import com.yy.peiwan.widget.WaveView

import com.yy.mobile.util.log.AppLog

import servicelocator.ServiceLocator

import voicechanger.VoiceChangerService

import java.net.URL
import java.util.Locale

import tv.athena.util.BasicConfig2

class KtvSeatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    private var waveView: WaveView?= null
    private var logoView: ImageView? = null
    private var descView: TextView? = null
    private var emojiView: SVGAImageView? = null
    private var onlineStatusView: TextView? = null
    /**
     * Last seat passed to updateSeatInfo; it is replayed in onAttachedToWindow and returned by
     * getCurrentKtvSeatInfo.
     */
    private var seatInfo: KtvSeatInfo? = null
    /**
     * URL of the last avatar request; loadAnchorAvatar returns early when asked for the same URL,
     * and setting it to "" forces the next request to load again.
     */
    private var avatarUrl: String = ""
    /**
     * Read from styleable index 0; when null, updateSeatInfo falls back to the built-in lock
     * resource.
     */
    private var lockDrawable: Drawable? = null
    /**
     * Read from styleable index 1; when null, updateSeatInfo falls back to the built-in empty-seat
     * resource.
     */
    private var firstSeatEmptyDrawable: Drawable? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_ktv_seat_view, this, true)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.KtvSeatView)
        lockDrawable = ta.getDrawable(0)
        firstSeatEmptyDrawable = ta.getDrawable(1)
        // Recycled only after both drawables have been read, since the TypedArray must not be used
        // afterwards.
        ta.recycle()
        // Runs after inflation so findViewById can find the children, and after the attributes are
        // read so lockDrawable can be shown as the initial logo.
        initView()
        // Lets children such as the wave and the emoji animation draw outside this view's bounds.
        clipChildren = false
    }

    private fun getColor(resId: Int): Int = context.resources.getColor(resId)

    private fun initView() {
        waveView = findViewById(R.id.ktv_seat_voice_wave)
        logoView = findViewById(R.id.iv_ktv_seat_logo)
        descView = findViewById(R.id.tv_ktv_state_desc)
        emojiView = findViewById(R.id.iv_svga_emoji)
        onlineStatusView = findViewById(R.id.tv_online_status)
        // Until the first updateSeatInfo call, the logo shows the lock drawable if one was
        // configured.
        if (lockDrawable != null) {
            logoView?.setImageDrawable(lockDrawable)
        }
    }

    /**
     * 加载锚点头像
     */
    private fun loadAnchorAvatar(imageView: ImageView?, url: String, uid: Long) {
        AppLog.info(TAG, "loadAnchorAvatar url=$url")
        // For a repeated URL nothing happens after the log line: no Glide request and no statistic
        // event.
        if (avatarUrl != url) {
            avatarUrl = url
            imageView?.let {
                //gif图
                if (BasicConfig2.isEmpty(url).not()) {
                    // The extension check ignores case, so "A.GIF" takes the GIF branch, but
                    // "a.gif?x=1" does not end with ".gif" and is loaded as a static image.
                    if (url.lowercase(Locale.getDefault()).endsWith(".gif")) {
                        // Static decoding prefers RGB_565, while GIF frames keep the default
                        // format; both are circle-cropped and show icon_no_login while loading.
                        Glide.with(it.context).asGif()
                            .load(url)
                            .apply(RequestOptions().placeholder(R.drawable.icon_no_login)
                                .format(DecodeFormat.PREFER_RGB_565)
                                .set(GifOptions.DECODE_FORMAT, DecodeFormat.DEFAULT)
                                .circleCrop())
                            .listener(object : RequestListener<GifDrawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<GifDrawable>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Failure and success record the same event with the seat uid,
                                    // and returning false lets Glide apply its normal placeholder
                                    // or result to the target.
                                    StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent("event3",uid.toString())
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: GifDrawable,
                                    model: Any,
                                    target: Target<GifDrawable>?,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent("event3",uid.toString())
                                    return false
                                }
                            })
                            .into(it)
                        // Returning here keeps the static Glide request below from also loading
                        // into the same view.
                        return
                    }
                    //非gif图
                    Glide.with(it.context)
                        .load(url)
                        .apply(RequestOptions().placeholder(R.drawable.icon_no_login)
                            .circleCrop())
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent("event3",uid.toString())
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent("event3",uid.toString())
                                return false
                            }
                        })
                        .into(it)
                    return
                }
                // Uses Ktv.singerUid rather than the uid parameter, which is used only for the
                // statistic event.
                KtvLib.getBizApi()?.loadUserAvatar(it, Ktv.singerUid)
                StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent("event3",uid.toString())
            }
        }
    }

    /**
     * 设置主播状态文案颜色
     */
    private fun setSeatDescColor(style: KtvSeatStyle, view: TextView, text: String) {
        // The gradient runs from x=0 to twice the text size, and CLAMP fills later characters with
        // the end colour; at textSize 30px it spans 0 to 60px.
        val spannableString = SpannableString(text)
        val shader = when (style) {
            KtvSeatStyle.ROOM_OW -> LinearGradient(
                0F, 0F, view.textSize * 2, 0F,
                intArrayOf(getColor(R.color.drbase_ktv_seat_desc_ow_start_color),
                    getColor(R.color.drbase_ktv_seat_desc_ow_end_color)),
                null,
                Shader.TileMode.CLAMP
            )
            else -> LinearGradient(
                0F, 0F, view.textSize * 2, 0F,
                intArrayOf(getColor(R.color.drbase_ktv_seat_desc_signer_start_color),
                    getColor(R.color.drbase_ktv_seat_desc_signer_end_color)),
                null,
                Shader.TileMode.CLAMP
            )
        }

        // updateDrawState is overridden without calling super, so the paint gets the gradient
        // shader and the BLACK colour is never applied.
        val fcs = object : ForegroundColorSpan(Color.BLACK) {
            override fun updateDrawState(ds: TextPaint) {
                ds.shader = shader
            }
        }
        // The span covers the whole string, so every character is drawn with the shader.
        spannableString.setSpan(fcs, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.text = spannableString
    }

    fun showEmotion(url: String?, loops: Int) {
        // A null view or an empty URL only stops any running animation; stopAnimation(true) also
        // clears the current frame.
        if (emojiView == null || BasicConfig2.isEmpty(url)) {
            emojiView?.stopAnimation(true)
            return
        }
        // The previous emotion is stopped before parsing starts, so nothing old stays visible
        // while the new one loads.
        emojiView?.stopAnimation(true)
        SVGAParser.shareParser()?.parse(
            URL(url),
            object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // The parse completes asynchronously, so the result is shown only if the view
                    // is still attached; loops is set before the animation starts.
                    if (emojiView!!.isAttachedToWindow) {
                        val drawable = SVGADrawable(videoItem)
                        emojiView?.loops = loops
                        emojiView?.setImageDrawable(drawable)
                        emojiView?.startAnimation()
                    }
                }

                // Errors are ignored; the emoji view stays cleared from the stopAnimation call
                // above.
                override fun onError() {
                }
            }
        )
    }


    /**
     * Every branch sets the logo, the status text and the online label, so a reused view never
     * keeps state from an earlier seat.
     */
    fun updateSeatInfo(seatInfo: KtvSeatInfo) {
        this.seatInfo = seatInfo
        //空座位
        if (this.seatInfo!!.uid == 0L) {
            waveView?.setWaveStart(false)
            if (!this.seatInfo!!.locked) {
                if (firstSeatEmptyDrawable != null) {
                    logoView?.setImageDrawable(firstSeatEmptyDrawable)
                } else {
                    logoView?.setImageResource(R.drawable.drbase_icon_ktv_first_seat_empty)
                }
            } else {
                if (lockDrawable != null) {
                    logoView?.setImageDrawable(lockDrawable)
                } else {
                    logoView?.setImageResource(R.drawable.drbase_icon_ktv_seat_lock)
                }
            }
            // Clearing the cached URL means that if the seat is later taken with the same avatar
            // URL, it is loaded again instead of being skipped.
            this.avatarUrl = ""
            if (BasicConfig2.isEmpty(seatInfo.stateDesc).not()) {
                setSeatDescColor(seatInfo.stateStyle, descView!!, seatInfo.stateDesc)
                descView?.visibility = View.VISIBLE
            } else {
                descView?.text = ""
                descView?.visibility = View.GONE
            }
            onlineStatusView?.visibility = View.GONE
            // For an empty seat the event is recorded with uid "0".
            StatisticMonitorService.get(RoomSeatLoadedSampling::class.java).addEvent("event3",this.seatInfo!!.uid.toString())
            return
        }
        val changerService = ServiceLocator.get(VoiceChangerService::class.java)
        // If the service is missing or returns no colour resource, the wave keeps its previous
        // centre colour.
        changerService?.getGenderWaveColorRes(seatInfo.gender)?.let {
            waveView?.setWaveCenterColor(context.resources.getColor(it))
        }
        // The wave animates only while the mic is open.
        waveView?.setWaveStart(seatInfo.micOpen)
        if (BasicConfig2.isEmpty(seatInfo.avatar).not()) {
            loadAnchorAvatar(logoView, seatInfo.avatar, seatInfo.uid)
        } else {
            logoView?.setImageResource(R.drawable.icon_no_login)
            this.avatarUrl = ""
        }
        if (BasicConfig2.isEmpty(seatInfo.stateDesc).not()) {
            setSeatDescColor(seatInfo.stateStyle, descView!!, seatInfo.stateDesc)
            descView?.visibility = View.VISIBLE
        } else {
            descView?.text = ""
            descView?.visibility = View.GONE
        }
        // The status label is shown only when the occupant is offline.
        onlineStatusView?.visibleIf(!seatInfo.online)
    }

    fun getCurrentKtvSeatInfo(): KtvSeatInfo? = seatInfo

    /**
     * Replays the stored seat to restart the wave; the avatar is not requested again because
     * avatarUrl still matches.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        seatInfo?.let {
            updateSeatInfo(it)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the wave animation while detached; onAttachedToWindow starts it again from the
        // stored seat.
        waveView?.setWaveStart(false)
    }

    companion object {
        private const val TAG = "KtvSeatView"
    }
}
