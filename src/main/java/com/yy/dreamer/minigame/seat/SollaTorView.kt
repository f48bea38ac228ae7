/*
 * Builds the seat view for the mini-game seat list as a FrameLayout that implements
 * ChannelSeatView. Construction inflates the base layout, then inflates the foreground into
 * fl_container and caches child views in nullable fields. Interface getters hand back those cached
 * views, or null for seat parts this view lacks, and the plain setters swap the cached references.
 * The uid is stored for callers. A single detach listener runs on window detach and again just
 * before it is replaced.
 */
package com.yy.dreamer.minigame.seat

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.noober.background.view.BLFrameLayout
import com.noober.background.view.BLLinearLayout
import com.noober.background.view.BLTextView
import com.opensource.svgaplayer.SVGAImageView
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.ui.components.channelseat.widget.ChannelSeatView
import com.yy.peiwan.widget.WaveView
import com.yy.peiwan.widget.ZWAvatarView

class SollaTorView : FrameLayout, ChannelSeatView {

    /**
     * Cached children are null until initView or buildForeground finds them, and they stay null if
     * the layout lacks the id.
     */
    private var waveView: WaveView? = null

    private var seatEmptyLayout: FrameLayout? = null

    private var seatEmptyImage: ImageView? = null

    private var avatarView: ZWAvatarView? = null

    private var seatLayout: BLFrameLayout? = null

    private var lockLayout: FrameLayout? = null

    private var svgaEmoji: SVGAImageView? = null

    private var micStateImage: ImageView? = null

    private var prepareText: BLTextView? = null

    private var userOnlineText: TextView? = null

    private var voiceChangerMark: ImageView? = null

    /**
     * The listener is kept after it runs, so each later detach calls it again until it is
     * replaced.
     */
    private var detachListener: (() -> Unit)? = null

    /**
     * Stays 0 until setUid; the view only stores it and draws nothing from it.
     */
    private var uid: Long = 0

    /**
     * Every constructor calls initView, so views built in code and from XML get the same child
     * views.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Order matters: the base layout must be inflated before fl_container can be found, and
     * buildForeground runs only if it was found, so without it every foreground field stays null.
     * buildBackground is never called here.
     */
    private fun initView() {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("initialize"))
        LayoutInflater.from(context).inflate(R.layout.drbase_widget_seat_game, this)

        seatLayout = findViewById(R.id.fl_container)

        seatLayout?.let {
            buildForeground(context, it)
        }

        waveView = findViewById(R.id.anchor_wave)
        seatEmptyLayout = findViewById(R.id.ll_seat_empty)
        seatEmptyImage = findViewById(R.id.iv_seat_empty)
        avatarView = findViewById(R.id.user_head)
    }

    /**
     * Only logs; frameLayout is left unchanged.
     */
    override fun buildBackground(context: Context, frameLayout: BLFrameLayout) {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("buildBackground", context, frameLayout))
    }

    /**
     * Inflates the foreground into parent, then searches the whole view from this, not just
     * parent, for the lock, emoji, mic, game-state, online and voice-changer views.
     */
    override fun buildForeground(context: Context, parent: BLFrameLayout) {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("buildForeground", context, parent))
        LayoutInflater.from(context)
            .inflate(R.layout.drbase_widget_seat_minigame_foreground, parent, true)
        lockLayout = findViewById(R.id.fl_seat_lock)
        svgaEmoji = findViewById(R.id.iv_svga_emoji)
        micStateImage = findViewById(R.id.iv_mic_state)
        prepareText = findViewById(R.id.tv_game_state)
        userOnlineText = findViewById(R.id.tv_online_status)
        voiceChangerMark = findViewById(R.id.iv_user_voice_changer)
    }

    /**
     * Returns null unconditionally, as do the boss, mic order, nick container, nick level, nick
     * text and role getters, so callers get null for these parts.
     */
    override fun getAnchorMedalView(): ImageView? {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("getAnchorMedalView"))
        return null
    }

    override fun getAvatarView(): ZWAvatarView? {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("getAvatarView"))
        return avatarView
    }

    override fun getBossView(): View? {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("getBossView"))
        return null
    }

    /**
     * Returns the same field as getSeatLockView.
     */
    override fun getLockView(): FrameLayout? {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("getLockView"))
        return lockLayout
    }

    fun getMVoiceChangerMark(): ImageView? {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("getMVoiceChangerMark"))
        return voiceChangerMark
    }

    override fun getMicOrderTextView(): BLTextView? {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("getMicOrderTextView"))
        return null
    }

    fun getMicStateImageView(): ImageView? {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("getMicStateImageView"))
        return micStateImage
    }

    override fun getNickContainer(): BLLinearLayout? {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("getNickContainer"))
        return null
    }

    override fun getNickGameLevelView(): ImageView? {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("getNickGameLevelView"))
        return null
    }

    override fun getNickTextView(): TextView? {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("getNickTextView"))
        return null
    }

    fun getPrepareTextView(): BLTextView? {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("getPrepareTextView"))
        return prepareText
    }

    override fun getRightRoleView(): ImageView? {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("getRightRoleView"))
        return null
    }

    override fun getRoleView(): ImageView? {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("getRoleView"))
        return null
    }

    override fun getSeatEmptyImage(): ImageView? {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("getSeatEmptyImage"))
        return seatEmptyImage
    }

    /**
     * Builds a new list on every call: it holds one element when the empty-seat layout was found
     * and is otherwise empty, and it is never null despite the nullable type.
     */
    override fun getSeatEmptyView(): MutableList<View>? {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("getSeatEmptyView"))
        val mutableListOf = mutableListOf<View>()
        seatEmptyLayout?.let { mutableListOf.add(it) }
        return mutableListOf
    }

    fun getSeatLockView(): FrameLayout? {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("getSeatLockView"))
        return lockLayout
    }

    fun getSvgaEmoji(): SVGAImageView? {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("getSvgaEmoji"))
        return svgaEmoji
    }

    override fun getUid(): Long {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("getUid"))
        return uid
    }

    fun getUserOnlineTextView(): TextView? {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("getUserOnlineTextView"))
        return userOnlineText
    }

    /**
     * The seat view is this layout itself.
     */
    override fun getView(): View {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("getView"))
        return this
    }

    override fun getWaveView(): WaveView? {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("getWaveView"))
        return waveView
    }

    /**
     * The listener runs after the framework's own detach work.
     */
    override fun onDetachedFromWindow() {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("onDetachedFromWindow"))
        super.onDetachedFromWindow()
        detachListener?.invoke()
    }

    /**
     * Ignores gravity; the content keeps the placement set by the inflated layouts.
     */
    override fun setContentGravity(gravity: Int) {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("setContentGravity", gravity))
    }

    /**
     * 替换前先调用旧的detachListener
     */
    override fun setDetachListener(detach: () -> Unit) {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("setDetachListener", detach))
        detachListener?.invoke()
        // Passing the same lambda again still runs it once here, before it is stored again.
        detachListener = detach
    }

    /**
     * This setter and the others like it only swap the cached reference and leave the view tree
     * unchanged, so getters may then return a view that is not in this layout, or null.
     */
    fun setMVoiceChangerMark(iv_mark: ImageView?) {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("setMVoiceChangerMark", iv_mark))
        voiceChangerMark = iv_mark
    }

    fun setMicStateImageView(iv: ImageView?) {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("setMicStateImageView", iv))
        micStateImage = iv
    }

    fun setPrepareTextView(tv: BLTextView?) {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("setPrepareTextView", tv))
        prepareText = tv
    }

    fun setSeatLockView(fl: FrameLayout?) {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("setSeatLockView", fl))
        lockLayout = fl
    }

    fun setSvgaEmoji(svga: SVGAImageView?) {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("setSvgaEmoji", svga))
        svgaEmoji = svga
    }

    /**
     * Stores the uid only; no child view is updated.
     */
    override fun setUid(uid: Long) {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("setUid", uid))
        this.uid = uid
    }

    fun setUserOnlineTextView(tvUserOnlineStent: TextView?) {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("setUserOnlineTextView", tvUserOnlineStent))
        userOnlineText = tvUserOnlineStent
    }

    /**
     * Ignores both sizes, so the seat keeps the size its layout gives it.
     */
    override fun setWidthHeight(width: Int, height: Int) {
        LogInjectManager.info("Inject_SollaTorView", arrayOf<Any?>("setWidthHeight", width, height))
    }

}
