/*
 * Drives one host seat of a same-screen PK layout. It switches the seat between an empty
 * placeholder, an avatar over a blurred background, a publishing overlay, and a bare seat over
 * live video. A HostSeatState arrives either directly through render or through
 * renderFromPushState, which passes the new and previous LinkStatus, uid and live type to
 * resolveHostSeatState. currentState is the shared gate: the overridden SkillSeatDecorator hooks
 * for avatar, decoration and wave read it to skip or replace the base behaviour, so they only take
 * effect after a render sets a non-empty state. The constructor fixes the seat geometry once and
 * forwards the retry and up-seat buttons to callbacks that callers assign.
 */
package com.yy.dreamer.zensatra.samescreenpk.video.widget

import com.yy.mobile.util.CollectionUtils
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.util.DensityUtils
import com.yy.peiwan.util.EmojiReader
import com.yy.common.Image.ImageManager
import com.yy.common.Image.StoreHolder
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.live.LinkStatus
import com.yy.dreamer.zensatra.live.LantaRenLiveStarterProvider
import com.yy.dreamer.zensatra.ui.components.channelseat.widget.SkillSeatDecorator
import user.UserInfoCache
import com.noober.background.drawable.DrawableCreator
import com.yy.android.sniper.api.darts.DartsApi
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * One instance serves one side, fixed at construction. Every side-dependent choice (label text,
 * stroke colour, coming-soon tip, clearing the video container) reads hostSide.
 */
class SameScreenPkHostSeatDecorator(
    val hostView: SameScreenPkHostSeatView,
    val hostSide: SameScreenPkHostSide
) : SkillSeatDecorator(hostView) {

    /**
     * Starts as Empty(false), so the avatar and decoration hooks return early until the first
     * render. It only changes inside render, and render assigns it before anything else runs.
     */
    var currentState: HostSeatState = HostSeatState.Empty(false)
        private set

    /**
     * Holds the LinkStatus from the last renderFromPushState call so the next call can hand it to
     * the resolver as the previous state. renderEmptyState resets it to Idle, so the first push
     * after an empty seat is compared against Idle.
     */
    private var pushState: LinkStatus = LinkStatus.Idle

    /**
     * Passed to resolveHostSeatState and compared with LIVE_TYPE_VIDEO in startWave.
     * renderEmptyState resets it to 0.
     */
    internal var currentHostLiveType: Int = 0
        set(value) {
            field = value
        }

    init {
        // The height comes from the dimension resource. The width is zeroed both through
        // setWidthHeight and directly on the existing layout params, if there are any.
        hostView.setWidthHeight(0, hostView.context.resources.getDimension(R.dimen.same_screen_pk_host_seat_height).toInt())
        hostView.layoutParams?.width = 0
        setSeatWidthHeight(
            hostView.context.resources.getDimension(R.dimen.same_screen_pk_host_avatar_size).toInt()
        )

        // The safe cast yields null when the avatar's params are not RelativeLayout params. In
        // that case the top margin is not applied.
        val avatarParams = hostView.avatarView?.layoutParams as? RelativeLayout.LayoutParams
        avatarParams?.let { params ->
            params.topMargin = hostView.context.resources.getDimension(R.dimen.same_screen_pk_host_avatar_top_margin).toInt()
        }
        hostView.avatarView?.layoutParams = avatarParams

        val waveParams = hostView.waveView?.layoutParams as? RelativeLayout.LayoutParams
        waveParams?.let { params ->
            params.bottomMargin = DensityUtils.Dp.dp2px(0).toInt()
        }
        hostView.waveView?.layoutParams = waveParams

        // The wave is capped at a 30dp radius and hidden from the start. Only startWave and an
        // Idle render make it visible again.
        hostView.waveView?.setMaxRadius(DensityUtils.Dp.dp2px(30).toInt())

        hostView.waveView?.visibility = View.GONE
        Logger.info(TAG, "init: WaveView hidden, side=$hostSide")

        // Both hat SVGA views get the same placement: top-start, 34dp down and 10dp in. This keeps
        // the grab animation and the transition animation aligned.
        val grabHatParams = hostView.mGrabHatSVGAImageView?.layoutParams as? FrameLayout.LayoutParams
        grabHatParams?.let { params ->
            params.gravity = Gravity.TOP or Gravity.START
            params.topMargin = DensityUtils.Dp.dp2px(34).toInt()
            params.leftMargin = DensityUtils.Dp.dp2px(10).toInt()
        }
        hostView.mGrabHatSVGAImageView?.layoutParams = grabHatParams

        val hatTransParams = hostView.mHatTransSvgaView?.layoutParams as? FrameLayout.LayoutParams
        hatTransParams?.let { params ->
            params.gravity = Gravity.TOP or Gravity.START
            params.topMargin = DensityUtils.Dp.dp2px(34).toInt()
            params.leftMargin = DensityUtils.Dp.dp2px(10).toInt()
        }
        hostView.mHatTransSvgaView?.layoutParams = hatTransParams

        // Retry is forwarded only outside Empty. renderEmptyState hides the publish overlays, so a
        // click there has nothing to retry.
        hostView.btnPublishRetry?.setOnClickListener {
            Logger.info(TAG, "btnPublishRetry click: side=$hostSide, currentState=$currentState")
            if (currentState !is HostSeatState.Empty) {
                onRetryClick?.invoke()
            } else {
                Logger.warn(TAG, "btnPublishRetry click: Empty state, ignored")
            }
        }
        // Up-seat is forwarded in any state. The button itself is visible only in an Empty state
        // whose showUpSeatBtn is true.
        hostView.btnUpSeat?.setOnClickListener {
            Logger.info(TAG, "btnUpSeat click: side=$hostSide")
            onUpSeatClick?.invoke()
        }
    }

    /**
     * Invoked through a safe call, so while it is null a click is only logged.
     */
    var onUpSeatClick: (() -> Unit)? = null

    var onRetryClick: (() -> Unit)? = null

    /**
     * Called from renderEmptyState and from showAnchorStyle. The label text comes from
     * getHostLabelRes, and the pill background uses 14dp corners and a 1dp stroke whose colour
     * depends on the side.
     */
    private fun applyHostLabelStyle() {
        hostView.mAnchorLabelTv?.text = hostView.context.getString(getHostLabelRes())
        hostView.mAnchorLabelTv?.setTextColor(hostView.context.resources.getColor(R.color.same_screen_pk_anchor_label_text_color))
        hostView.mAnchorLabelTv?.visibility = View.VISIBLE
        hostView.mAnchorLabelTv?.typeface = Typeface.DEFAULT_BOLD
        val bgSelector = DrawableCreator.Builder()
            .setCornersRadius(DensityUtils.Dp.dp2px(14))
            .setSolidColor(hostView.context.resources.getColor(R.color.same_screen_pk_anchor_label_bg_color))
            .setStrokeWidth(DensityUtils.Dp.dp2px(1))
            .setStrokeColor(
                if (hostSide == SameScreenPkHostSide.SELF) {
                    hostView.context.resources.getColor(R.color.same_screen_pk_self_anchor_label_stroke_color)
                } else {
                    hostView.context.resources.getColor(R.color.same_screen_pk_rival_anchor_label_stroke_color)
                }
            )
            .build()
        hostView.mAnchorLabelTv?.background = bgSelector
    }

    /**
     * Runs at the end of every non-empty render. It hides the base seat's empty views with
     * INVISIBLE, so they keep their layout space.
     */
    private fun applySeatEmptyPlaceholder() {
        val seatEmptyViews = hostView.seatEmptyView
        seatEmptyViews?.forEach { view ->
            view.visibility = View.INVISIBLE
        }
    }

    /**
     * The when covers both sides without an else, so adding a side forces a new label resource
     * here.
     */
    private fun getHostLabelRes(): Int {
        return when (hostSide) {
            SameScreenPkHostSide.SELF -> R.string.same_screen_pk_self_host_label
            SameScreenPkHostSide.RIVAL -> R.string.same_screen_pk_rival_host_label
        }
    }

    /**
     * Prefers the URL already held by the avatar view. When that is empty, it looks up the cached
     * mediumAvatar for the current uid. If the cache service or entry is missing, the blur view is
     * still shown and the load runs with the null URL, using blur radius 50.
     */
    private fun loadBlurBackground() {
        var url = hostView.avatarView?.currentAvatarUrl
        if (CollectionUtils.isEmpty(url)) {
            val userCache = DartsApi.getDartsNullable(UserInfoCache::class.java)
            url = userCache?.getCacheUserInfo(uid)?.mediumAvatar
        }
        Logger.info(TAG, "loadBlurBackground: side=$hostSide url=$url")
        hostView.anchorBlurView?.visibility = View.VISIBLE
        ImageManager.instance().loadBlurImage(
            url, hostView.anchorBlurView, StoreHolder.defaultHolder(), 50, null, null
        )
    }

    /**
     * A non-zero uid here is only logged as an error; it is cleared below regardless. Resetting
     * pushState, live type and uid ensures the next push resolution starts from a blank seat.
     */
    private fun renderEmptyState(state: HostSeatState.Empty) {
        if (uid != 0L) {
            Logger.error(
                TAG,
                "renderEmptyState: uid=$uid != 0, possible stale data, side=$hostSide"
            )
        }

        // Dropping the click listener leaves btnUpSeat as the only tap target of an empty seat.
        hostView.setOnClickListener(null)

        hostView.publishFailedOverlay?.visibility = View.GONE
        hostView.publishPublishingOverlay?.visibility = View.GONE
        // Only the SELF side clears the publish video container, so the rival side's container is
        // left as it is.
        if (hostSide == SameScreenPkHostSide.SELF) {
            hostView.publishVideoContainer?.removeAllViews()
        }

        pushState = LinkStatus.Idle
        currentHostLiveType = 0
        setUid(0L)

        // The base seat name and anchorName both get the same empty-seat text, because setUserNick
        // clears the base nick.
        super.setSeatName(hostView.context.getString(R.string.same_screen_pk_host_empty_name))

        applyHostLabelStyle()

        hostView.anchorName?.text = hostView.context.getString(R.string.same_screen_pk_host_empty_name)

        val emptyBg = DrawableCreator.Builder()
            .setSolidColor(hostView.context.resources.getColor(R.color.same_screen_pk_empty_bg_color))
            .build()
        hostView.emptyLayout?.background = emptyBg

        // The two views are mutually exclusive. showUpSeatBtn=true shows the button and hides the
        // coming tip, and false does the reverse.
        hostView.btnUpSeat?.visibility = if (state.showUpSeatBtn) View.VISIBLE else View.GONE
        hostView.emptyTipsAnchorComing?.visibility = if (state.showUpSeatBtn) View.GONE else View.VISIBLE
        hostView.emptyTipsAnchorComing?.text = hostView.context.getString(
            if (hostSide == SameScreenPkHostSide.SELF) {
                R.string.same_screen_pk_self_host_anchor_coming
            } else {
                R.string.same_screen_pk_rival_host_anchor_coming
            }
        )

        // Clearing the bitmap as well as hiding the view keeps a previous host's blurred avatar
        // from reappearing when the view is made visible again.
        hostView.anchorBlurView?.setImageBitmap(null)
        hostView.anchorBlurView?.visibility = View.GONE

        hostView.seatEmptyView?.forEach { view ->
            view.visibility = View.INVISIBLE
        }

        hostView.avatarView?.visibility = View.GONE
        hostView.waveView?.visibility = View.GONE
    }

    /**
     * Behaviour depends on currentState. The three idle states let the base load the avatar. The
     * publishing, stopped and on-seat states hide the avatar but keep the blur. The live states
     * hide the avatar and return before any blur load, because video covers the seat. Empty and
     * any unlisted state return untouched.
     */
    override fun setUserAvatar(preloadUrl: String, avatarUrl: String?) {
        Logger.info(TAG, "setUserAvatar: side=$hostSide uid=$uid currentState=$currentState")
        val state = currentState
        when {
            state is HostSeatState.Empty -> return
            state == HostSeatState.Idle -> {
                hostView.emptyLayout?.visibility = View.GONE
                super.setUserAvatar(preloadUrl, avatarUrl)
                hostView.anchorBlurView?.visibility = View.VISIBLE
            }
            state is HostSeatState.SelfOnSeatVideoPublishing -> {
                hostView.emptyLayout?.visibility = View.GONE
                hostView.avatarView?.visibility = View.GONE
                hostView.anchorBlurView?.visibility = View.VISIBLE
            }
            state == HostSeatState.SelfOnSeatLive -> {
                hostView.emptyLayout?.visibility = View.GONE
                hostView.avatarView?.visibility = View.GONE
                return
            }
            state == HostSeatState.SelfOnSeatStopped -> {
                hostView.emptyLayout?.visibility = View.GONE
                hostView.avatarView?.visibility = View.GONE
                hostView.anchorBlurView?.visibility = View.VISIBLE
            }
            state == HostSeatState.RivalLive -> {
                hostView.emptyLayout?.visibility = View.GONE
                hostView.avatarView?.visibility = View.GONE
                return
            }
            state == HostSeatState.RivalIdle -> {
                hostView.emptyLayout?.visibility = View.GONE
                super.setUserAvatar(preloadUrl, avatarUrl)
                hostView.anchorBlurView?.visibility = View.VISIBLE
            }
            state == HostSeatState.RivalOnSeat -> {
                hostView.emptyLayout?.visibility = View.GONE
                hostView.avatarView?.visibility = View.GONE
                hostView.anchorBlurView?.visibility = View.VISIBLE
            }
            state == HostSeatState.OtherLive -> {
                hostView.emptyLayout?.visibility = View.GONE
                hostView.avatarView?.visibility = View.GONE
                return
            }
            state == HostSeatState.OtherOnSeat -> {
                hostView.emptyLayout?.visibility = View.GONE
                hostView.avatarView?.visibility = View.GONE
                hostView.anchorBlurView?.visibility = View.VISIBLE
            }
            state == HostSeatState.OtherIdle -> {
                hostView.emptyLayout?.visibility = View.GONE
                super.setUserAvatar(preloadUrl, avatarUrl)
                hostView.anchorBlurView?.visibility = View.VISIBLE
            }
            else -> return
        }
        // Only branches that fall through reach this point. It blurs the avatarUrl handed to the
        // hook, whereas loadBlurBackground reads the avatar view or the user cache.
        ImageManager.instance().loadBlurImage(
            avatarUrl, this.hostView.anchorBlurView, StoreHolder.defaultHolder(), 50, null, null
        )
    }

    /**
     * Only the three idle states pass decorations to the base. Every other listed state hides the
     * avatar instead. Because the when is a statement, a state it does not list simply does
     * nothing.
     */
    override fun setUserDecoration(decorationUrl: String?, decorationSvgaUrl: String?, extra: String?) {
        Logger.info(TAG, "setUserDecoration: side=$hostSide uid=$uid currentState=$currentState")
        val state = currentState
        when {
            state is HostSeatState.Empty -> return
            state == HostSeatState.Idle || state == HostSeatState.RivalIdle || state == HostSeatState.OtherIdle -> {
                super.setUserDecoration(decorationUrl, decorationSvgaUrl, extra)
            }
            state is HostSeatState.SelfOnSeatVideoPublishing ||
                state == HostSeatState.SelfOnSeatLive ||
                state == HostSeatState.SelfOnSeatStopped ||
                state == HostSeatState.RivalLive ||
                state == HostSeatState.OtherLive ||
                state == HostSeatState.RivalOnSeat ||
                state == HostSeatState.OtherOnSeat -> {
                hostView.avatarView?.visibility = View.GONE
                return
            }
        }
    }

    /**
     * The base nick is blanked and the name appears only in anchorName, truncated by EmojiReader
     * with a limit of 8.
     */
    override fun setUserNick(nick: String?) {
        super.setUserNick("")
        hostView.anchorName?.text = EmojiReader.EmojiTextHelper.truncate(nick, 8)
    }

    /**
     * With live type 2 the wave is neither shown nor started. Otherwise the view is made visible
     * first, because init and most renders leave it GONE, and then the base starts the animation.
     */
    override fun startWave() {
        if (currentHostLiveType == LIVE_TYPE_VIDEO) {
            Logger.info(TAG, "startWave: blocked in video mode, side=$hostSide uid=$uid")
            return
        }
        Logger.info(TAG, "startWave: delegate to super, side=$hostSide uid=$uid hostLiveType=$currentHostLiveType")
        hostView.waveView?.visibility = View.VISIBLE
        super.startWave()
    }

    /**
     * Both early returns happen before renderFromPushState, so pushState is not updated. The
     * skipped status is never remembered as the previous state.
     */
    fun onRenderStateChanged(newState: LinkStatus, isLiveSelf: Boolean) {
        if (currentState is HostSeatState.Empty) {
            Logger.info(TAG, "onRenderStateChanged: side=$hostSide skipped, Empty state, pushState=$newState")
            return
        }
        if (!LantaRenLiveStarterProvider.isLiveActive()
            && newState is LinkStatus.Idle) {
            Logger.info(TAG, "onRenderStateChanged: side=$hostSide skipped, live not active and AudioPlaceholder")
            return
        }
        renderFromPushState(newState, isLiveSelf)
    }

    /**
     * currentState is assigned before applyUiState and before the hooks that read it. Empty
     * returns early, so applySeatEmptyPlaceholder runs only for the other states.
     */
    fun render(state: HostSeatState) {
        Logger.info(TAG, "render: side=$hostSide $currentState -> $state")
        currentState = state
        hostView.applyUiState(state)

        when (state) {
            is HostSeatState.Empty -> {
                renderEmptyState(state)
                return
            }
            is HostSeatState.Idle -> {
                hostView.avatarView?.visibility = View.VISIBLE
                hostView.waveView?.visibility = View.VISIBLE
                hostView.emptyLayout?.visibility = View.GONE
                loadBlurBackground()
            }
            is HostSeatState.SelfOnSeatVideoPublishing -> {
                // The self-side video states use INVISIBLE, which keeps the avatar's space, while
                // the rival and other live states use GONE.
                hostView.avatarView?.visibility = View.INVISIBLE
                hostView.waveView?.visibility = View.GONE
                hostView.emptyLayout?.visibility = View.GONE
                val overlay = hostView.publishPublishingOverlay
                val tipsTv = overlay?.findViewById<TextView>(R.id.tv_publish_retrying_tips)
                // isRetry chooses between the retrying and the starting tip, for example true
                // shows str_publish_retrying.
                tipsTv?.text = if (state.isRetry) {
                    hostView.context.getString(R.string.str_publish_retrying)
                } else {
                    hostView.context.getString(R.string.str_publish_starting)
                }
            }
            is HostSeatState.SelfOnSeatLive -> {
                hostView.avatarView?.visibility = View.INVISIBLE
                hostView.waveView?.visibility = View.GONE
                hostView.emptyLayout?.visibility = View.GONE
            }
            is HostSeatState.SelfOnSeatStopped -> {
                hostView.avatarView?.visibility = View.INVISIBLE
                hostView.waveView?.visibility = View.GONE
                hostView.emptyLayout?.visibility = View.GONE
                loadBlurBackground()
            }
            // Rival and other idle seats show the avatar but keep the wave hidden. Only the own
            // Idle state shows it.
            HostSeatState.RivalIdle, HostSeatState.OtherIdle -> {
                hostView.avatarView?.visibility = View.VISIBLE
                hostView.waveView?.visibility = View.GONE
                hostView.emptyLayout?.visibility = View.GONE
                loadBlurBackground()
            }
            HostSeatState.RivalLive, HostSeatState.OtherLive -> {
                hostView.avatarView?.visibility = View.GONE
                hostView.waveView?.visibility = View.GONE
                hostView.emptyLayout?.visibility = View.GONE
            }
            HostSeatState.RivalOnSeat, HostSeatState.OtherOnSeat -> {
                hostView.avatarView?.visibility = View.GONE
                hostView.waveView?.visibility = View.GONE
                hostView.emptyLayout?.visibility = View.GONE
                loadBlurBackground()
            }
        }

        applySeatEmptyPlaceholder()
    }

    /**
     * The resolver gets the previous push state beside the new one, so a publish after a cut
     * stream shows as a retry.
     */
    fun renderFromPushState(pushState: LinkStatus, isLiveSelf: Boolean) {
        // The old value is read before it is overwritten. After an empty seat, the first call
        // passes Idle here, whatever the new status is.
        val lastPushState = this.pushState
        this.pushState = pushState
        val newState = resolveHostSeatState(
            uid,
            currentHostLiveType,
            pushState,
            hostSide,
            isLiveSelf,
            lastPushState
        )
        Logger.info(TAG, "renderFromPushState: side=$hostSide pushState=$pushState -> $newState")
        render(newState)
    }

    /**
     * textShader and where are ignored; this hook always applies this seat's own label style.
     */
    override fun showAnchorStyle(textShader: (TextView) -> Unit, where: Int) {
        applyHostLabelStyle()
    }

    companion object {
        private const val TAG = "SameScreenPkHostSeatDecorator"

        // Host live type in which the voice wave is not shown.
        private const val LIVE_TYPE_VIDEO = 2
    }
}
