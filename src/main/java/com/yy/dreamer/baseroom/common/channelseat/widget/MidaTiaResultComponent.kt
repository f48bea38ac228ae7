/*
 * Plays a one-shot SVGA result animation over the room, filled with the avatars, names and amounts
 * of up to four contributors. A winning-info event reaches the component through the binder set up
 * in onEventBind. The handler turns it into ResultRank entries with defaults and, if a feature
 * check passes, calls show. show adds a fresh SVGAImageView to the result container and downloads
 * the win or lose animation. Once it parses, setAvatar, setNickName and setAmount fill an
 * SVGADynamicEntity before one loop plays. When the animation ends or fails to load, the view is
 * removed and the container's dim background is cleared.
 */
package com.yy.dreamer.baseroom.common.channelseat.widget

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.os.Bundle
import android.text.TextPaint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.common.Image.ImageManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.plugin.fennero.core.utils.ResourceConfig
import com.yy.mobile.plugin.fennero.ui.utils.FinishCallback
import com.yy.mobile.util.ScreenUtils
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.util.ColorUtil
import com.yy.peiwan.util.DimensionUtil
import com.yy.peiwan.util.LongParser
import com.yy.peiwan.util.MultiFlavorNickUtils
import com.yy.peiwan.util.UidParser
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs
import roomdetail.RoomDetailInfoEvent2
import teamfightevent.MidaTiaPkRoomWinningInfoEventArgsV2
import user.UserInfoCache
import app.zensatra.api.ZensaTraApi
import java.net.URL

/**
 * Keeps no per-round state between events; each event is rendered on its own, and the view fields
 * point only at the most recently created animation view.
 */
@SuppressLint("ColorHardCodeCheck")
class MidaTiaResultComponent : BaseRoomComponent() {

    /**
     * Reassigned by every initView call; the callbacks in show capture their own local copy, so an
     * earlier animation still removes its own view.
     */
    private var svgaImageView: SVGAImageView? = null
    /**
     * Looked up again on each initView; it is also the layer whose background is dimmed while an
     * animation plays.
     */
    private var resultContainer: FrameLayout? = null

    /**
     * Created on the first bind and reused across later bind and unbind cycles.
     */
    private var eventBinder: EventBinder? = null

    /**
     * These are getters, not stored values, so each access rebuilds the URL from whatever host
     * ResourceConfig returns at that moment.
     */
    companion object {
        // The animations' server is the host's resource server (a setting points it at this machine).
        private val winAnimationUrl get() = "${ResourceConfig.getHost()}643765B70F4CBA6B1123DB8B.svga?id=18195"
        private val loseAnimationUrl get() = "${ResourceConfig.getHost()}643765C40F4CBA6B1123DB8C.svga?id=18196"
    }

    /**
     * Must run before show reads svgaImageView, and it creates a new view on every call. The view
     * is one screen tall and pushed down by a tenth of the screen plus twice the status bar: for a
     * 2000 px screen and a 60 px bar the top margin is 200 + 120 = 320.
     */
    private fun initView() {
        // The cast is nullable, so when the container is not found, the addView call below does
        // nothing instead of throwing.
        resultContainer = findViewById(R.id.drb_play_result_container) as FrameLayout?
        svgaImageView = SVGAImageView(context!!)
        val screenHeight = DimensionUtil.getScreenHeight(context)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            screenHeight
        )
        // 展示到顶部
        layoutParams.gravity = Gravity.TOP
        layoutParams.setMargins(0,
            screenHeight / 10 + ScreenUtils.getStatusBarHeight() * 2, 0, 0)
        resultContainer?.addView(svgaImageView, layoutParams)
    }

    /**
     * Writes the amounts of ranks 0 to 3 into text slots key9 to key12 in that order and ignores
     * ranks past the fourth. The result parameter is not read.
     */
    private fun setAmount(result: Int, svgaDynamicEntity: SVGADynamicEntity, guestRanks: List<ResultRank>?) {
        val valuePaint by lazy {
            TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                isAntiAlias = true
                textSize = 19f
                isFakeBoldText = true
                color = ColorUtil.parseColor("#ffffff")
            }
        }
        // A null list or a missing index yields -1 here. With two ranks, key9 and key10 get real
        // amounts, while key11 and key12 get formatPsu(-1).
        val amount1 = guestRanks?.getOrNull(0)?.amount?.toInt() ?: -1
        val amount1Str = LongParser.formatPsu(amount1)
        svgaDynamicEntity.setDynamicText(amount1Str, valuePaint, "key9")
        val amount2 = guestRanks?.getOrNull(1)?.amount?.toInt() ?: -1
        val amount2Str = LongParser.formatPsu(amount2)
        svgaDynamicEntity.setDynamicText(amount2Str, valuePaint, "key10")
        val amount3 = guestRanks?.getOrNull(2)?.amount?.toInt() ?: -1
        val amount3Str = LongParser.formatPsu(amount3)
        svgaDynamicEntity.setDynamicText(amount3Str, valuePaint, "key11")
        val amount4 = guestRanks?.getOrNull(3)?.amount?.toInt() ?: -1
        val amount4Str = LongParser.formatPsu(amount4)
        svgaDynamicEntity.setDynamicText(amount4Str, valuePaint, "key12")
    }

    /**
     * Chooses a bundled fallback drawable for result 1 or 2, then sends the first four avatar URLs
     * to key1 to key4. Slot n therefore pairs with nickname key(n+4) and amount key(n+8).
     */
    private fun setAvatar(result: Int, svgaDynamicEntity: SVGADynamicEntity, guestRanks: List<ResultRank>?) {
        val guestDefaultAvatar = when(result) {
            1 -> {
                R.drawable.team_fight_default_avatar_win
            }
            2 -> {
                R.drawable.team_fight_default_avatar_draw
            }
            else -> 0
        }
        // A missing rank passes a null URL but still gets the fallback image.
        setDynamicImage(guestRanks?.getOrNull(0)?.avatar, svgaDynamicEntity, "key1", guestDefaultAvatar)
        setDynamicImage(guestRanks?.getOrNull(1)?.avatar, svgaDynamicEntity, "key2", guestDefaultAvatar)
        setDynamicImage(guestRanks?.getOrNull(2)?.avatar, svgaDynamicEntity, "key3", guestDefaultAvatar)
        setDynamicImage(guestRanks?.getOrNull(3)?.avatar, svgaDynamicEntity, "key4", guestDefaultAvatar)
    }

    /**
     * Sets the fallback bitmap right away, so the slot has an image before playback. It then asks
     * Glide for a 100 by 100 center-cropped copy of url and puts it in the same key when ready,
     * which may be after the animation has started. If the load fails, the fallback stays.
     */
    private fun setDynamicImage(url: String?, svgaDynamicEntity: SVGADynamicEntity, key: String, defaultAvatar: Int) {
        // 判断当前组件是否可用
        if (!ImageManager.getInstance().isAvailable(context)) return

        // When this bitmap is null the slot stays empty unless the Glide load succeeds.
        val iconBitmap = BitmapFactory.decodeResource(context!!.resources, defaultAvatar)
        iconBitmap?.let { bitmap ->
            svgaDynamicEntity.setDynamicImage(bitmap, key)
        }
        // 设置url动画图
        Glide.with(context!!)
            .asBitmap()
            .apply(
                RequestOptions()
                    .transform(CenterCrop())
                    .override(100, 100)
            )
            .listener(object : RequestListener<Bitmap> {
                // Only logs; returning false lets Glide go on handling the failure as usual.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.info("MidaTiaResultWindow", "setDynamicImage failed: $url, $key, $e")
                    return false
                }

                // Returning false passes the bitmap on to the SimpleTarget below, which does the
                // slot update.
                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            })
            .load(url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    Logger.info("MidaTiaResultWindow", "setDynamicImage success: $url, $key")
                    svgaDynamicEntity.setDynamicImage(resource, key)
                }
            })
    }

    /**
     * Fills key5 to key8 with the names of ranks 0 to 3. If a rank's parsed uid is positive and
     * nickExt is not blank, the name comes from MultiFlavorNickUtils using the cached user nick.
     * Otherwise the rank's own nick is used.
     */
    private fun setNickName(nickExt: String?, svgaDynamicEntity: SVGADynamicEntity, guestRanks: List<ResultRank>?) {
        val namePaint by lazy {
            TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                isAntiAlias = true
                textSize = 18f
                color = ColorUtil.parseColor("#ffffff")
            }
        }
        val getFlavorNick: (uid: Long, nick: String, nickExt: String) -> String = { uid, nick, nickExt ->
            val guestNick = if (uid > 0 && nickExt.isNotBlank()) {
                MultiFlavorNickUtils.getNickExtWithUid(
                    uid.toString(),
                    nickExt,
                    DartsApi.getDartsNullable(UserInfoCache::class.java)
                        .getCacheUserInfo(uid)?.nick
                )
            } else {
                nick
            }
            guestNick
        }
        // A missing rank gets uid 0 and the placeholder text, and a null nickExt becomes an empty
        // string; either way the plain nick branch is taken.
        val guestNick1 = LongParser.getTextPolished(getFlavorNick(guestRanks?.getOrNull(0)?.uid?.let { UidParser.parseUid(it) } ?: 0, guestRanks?.getOrNull(0)?.nick ?: "虚位以待", nickExt ?: ""), 5, "")
        svgaDynamicEntity.setDynamicText(guestNick1, namePaint, "key5")
        val guestNick2 = LongParser.getTextPolished(getFlavorNick(guestRanks?.getOrNull(1)?.uid?.let { UidParser.parseUid(it) } ?: 0, guestRanks?.getOrNull(1)?.nick ?: "虚位以待", nickExt ?: ""), 5, "")
        svgaDynamicEntity.setDynamicText(guestNick2, namePaint, "key6")
        val guestNick3 = LongParser.getTextPolished(getFlavorNick(guestRanks?.getOrNull(2)?.uid?.let { UidParser.parseUid(it) } ?: 0, guestRanks?.getOrNull(2)?.nick ?: "虚位以待", nickExt ?: ""), 5, "")
        svgaDynamicEntity.setDynamicText(guestNick3, namePaint, "key7")
        val guestNick4 = LongParser.getTextPolished(getFlavorNick(guestRanks?.getOrNull(3)?.uid?.let { UidParser.parseUid(it) } ?: 0, guestRanks?.getOrNull(3)?.nick ?: "虚位以待", nickExt ?: ""), 5, "")
        svgaDynamicEntity.setDynamicText(guestNick4, namePaint, "key8")
    }

    /**
     * Returns without showing anything for a null or zero result. Ranks are sorted by amount,
     * highest first, so index 0 in every setter is the top contributor.
     */
    private fun show(result: Int?, guestRanks: List<ResultRank>?, nickExt: String?) {
        Logger.info("MidaTiaResultWindow", "show: $result, ranks: $guestRanks")
        if (result == null || result == 0) {
            return
        }
        initView()
        // Captured locally so the callbacks below act on this call's view even if a later show
        // replaces the field.
        val imageView = svgaImageView
        // 按贡献值排序
        val sortedRanks = guestRanks?.sortedByDescending { it.amount }

        val callback = object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // The container is dimmed only after parsing succeeds, so a failed download never
                // leaves a dark overlay.
                resultContainer?.setBackgroundColor(resources.getColor(R.color.drbase_text_black_48))
                // Plays once, after which onFinished removes the view and restores the transparent
                // background.
                imageView?.loops = 1
                imageView?.clearAfterDetach = true
                // 动画播放结束之后
                imageView?.callback = object : FinishCallback() {
                    override fun onFinished() {
                        try {
                            (imageView?.parent as? ViewGroup)?.removeView(imageView)
                        } catch (e: Exception) {
                            Logger.error("MidaTiaResultWindow", "", e)
                        }
                        resultContainer?.setBackgroundColor(resources.getColor(R.color.drbase_text_transparent))
                    }
                }
                // All slots are filled before the drawable is built, so the first frame already
                // shows text and fallback images.
                val dynamicEntity = SVGADynamicEntity()
                // 设置用户头像
                setAvatar(result, dynamicEntity, sortedRanks)
                // 设置昵称
                setNickName(nickExt, dynamicEntity, sortedRanks)
                // 设置贡献值
                setAmount(result, dynamicEntity, sortedRanks)
                val drawable = SVGADrawable(videoItem, dynamicEntity)
                imageView?.setImageDrawable(drawable)
                imageView?.startAnimation()
            }

            // Removes the unplayed view and resets the background, so the container looks as it
            // did before show.
            override fun onError() {
                Logger.info("MidaTiaResultWindow", "callback onError")
                // 播放失败，不需要继续播放
                resultContainer?.removeView(imageView)
                resultContainer?.setBackgroundColor(resources.getColor(R.color.drbase_text_transparent))
            }
        }
        // Result 1 picks the win file and 2 the lose file. The event handler only ever passes 1 or
        // 2.
        val animationUrl = when(result) {
            1 -> {
                winAnimationUrl
            }
            2 -> {
                loseAnimationUrl
            }
            else -> ""
        }
        val parser = SVGAParser(context)
        parser.decodeFromURL(URL(animationUrl), callback)
    }

    /**
     * Left empty; this component reacts only to the winning-info event.
     */
    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
    }

    /**
     * Ignored until the component is ready. Event result 0 maps to 2 and every other value to 1,
     * which picks the lose or win animation in show. Each contributor becomes a ResultRank with
     * amount 0 if null, a fixed default avatar when the avatar is null or empty, an empty nick if
     * null, and the uid as a string. Ordering is left to the sort in show.
     */
    fun onMidaTiaPkRoomWinningInfoEventArgsV2(event: MidaTiaPkRoomWinningInfoEventArgsV2) {
        if (!isComponentReady()) return
        Logger.info("MidaTiaResultWindow", "WinningInfoEvent: ${event.result} size=${event.contributorRanks?.size}")
        val result = if (event.result == 0) 2 else 1
        val ranks = mutableListOf<ResultRank>()
        event.contributorRanks?.forEach {
            ranks.add(ResultRank(it.amount ?: 0, it.avatar.takeUnless { it.isNullOrEmpty() } ?: "https://avatar.example/default.png", it.nick ?: "", it.uid.toString()))
        }
        Logger.info("MidaTiaResultWindow", "WinningInfoEvent: $ranks")
        // 支持团战才展示
        if (DartsApi.getDartsNullable(ZensaTraApi::class.java).isSupportMidaTia()) {
            show(result, ranks, event.nickExt)
        }
    }

    /**
     * Inflates the layout holding the result container that initView looks up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.drbase_fragment_play_result_component, container, false)
    }

    /**
     * Calls super first, then binds the proxy to this component on every bind.
     */
    override fun onEventBind() {
        super.onEventBind()

        if (eventBinder == null) {
            eventBinder = MidaTiaResultEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    /**
     * Unbinds without dropping the instance, so the next onEventBind reuses the same binder.
     */
    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }
}
