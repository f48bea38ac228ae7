package com.yy.dreamer.zensatra.ui.components.channelseat.widget

import android.graphics.Rect
import android.graphics.Shader
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.core.voicechanger.VoiceChangerApi
import com.yy.mobile.plugin.fennero.ui.utils.CharmFormatUtil
import com.yy.mobile.util.log.MLog
import java.net.URL

/**
 * Draws one seat of a seat panel on its SkillSeatView: the user (uid, nick, gender, mic order,
 * avatar, decoration, seat effect, emoji, hat, value badge, speaking wave) or the empty or locked
 * seat. The seat components call the update and bind members; the seat kinds of each room
 * (host seat, UGC, WeldaZo, heart match, same-screen PK) override the set members that draw.
 */
open class SkillSeatDecorator(val seatView: SkillSeatView) {

    open val logTag: String = "SkillSeatDecorator"

    /** The uid on this seat, 0 while empty. */
    var uid: Long = 0L
        private set

    /** The text an empty seat shows ("N号座", the host or owner label). */
    var noUserPlaceHolder: String = ""
        set(value) {
            field = value
            if (uid == 0L) {
                resetToEmptyView(value)
            }
        }

    private var hatText: String? = null
    private var speaking = false
    private var anchorShader: ((Float) -> Shader)? = null
    private var anchorTextColor: Int = 0
    private var emptyAnchorBg: Int = 0

    fun seatView(): SkillSeatView = seatView

    // ---- what the seat components call ----

    fun bindUid(uid: Long) {
        setUid(uid, this.uid != uid)
    }

    fun updateNick(nick: String?) = setUserNick(nick)

    fun updateGender(gender: Int, showBorder: Boolean) = setUserGender(gender, showBorder)

    /** The anchor grade of the user ("" or null hides it). */
    fun updateDraraTec(draraTec: String?) {
        val layout = seatView.mGameLevelLayout ?: return
        if (draraTec.isNullOrEmpty()) {
            layout.visibility = View.GONE
        } else {
            seatView.mGameLevelTv?.text = draraTec
            layout.visibility = View.VISIBLE
            seatView.mUserCharmLayout?.visibility = View.GONE
        }
    }

    fun updateMicPosition(order: Int) = setMicOrder(order)

    fun updateAvatar(preloadUrl: String?, avatarUrl: String?) = setUserAvatar(preloadUrl ?: "", avatarUrl)

    fun updateUserDecoration(decorationUrl: String?, decorationSvgaUrl: String?, entranceSvga: String?) =
        setUserDecoration(decorationUrl, decorationSvgaUrl, entranceSvga)

    /** The seat SVGA of the user: plays it over the seat, or clears it for "" / null. */
    fun updateUserElveZa(svgaUrl: String?) {
        if (svgaUrl.isNullOrEmpty()) {
            if (seatView.isPkEffectSvgaViewInflated()) {
                seatView.mPkEffectSvgaView?.stopAnimation()
                seatView.mPkEffectSvgaView?.visibility = View.GONE
            }
            return
        }
        val view = seatView.getPkEffectSvgaView() ?: return
        view.visibility = View.VISIBLE
        playSvga(view, svgaUrl, 0)
    }

    fun updateSeltaDex(url: String, times: Int) = playSeltaDex(url, times)

    /** The hat a team-fight guest wears (an image URL): shown on the seat, or taken off for "" / null. */
    fun setHatEffect(url: String?) {
        if (url.isNullOrEmpty()) {
            if (seatView.isPkHatViewInflated()) seatView.mPkHatView?.visibility = View.GONE
            return
        }
        val hat = seatView.getPkHatView() ?: return
        hat.visibility = View.VISIBLE
        Glide.with(hat).load(url).into(hat)
    }

    fun updateHatInfo(text: String?, animate: Boolean = false) = setGrabHatInfo(text, animate)

    fun updateNoUser(name: String, showBorder: Boolean) {
        setUid(0L, uid != 0L)
        resetToEmptyView(name)
    }

    fun updateNoUserTextWithLock(name: String) {
        setUid(0L, uid != 0L)
        resetToLockView(name)
    }

    /** The value badge: the value and its icon. */
    fun setUserType(value: Long, icon: Int?) {
        setCharmAvailable(true)
        setCharmValue(value, icon ?: R.drawable.drbase_icon_skill_value_rqz)
    }

    fun setUserTypeVisible(visible: Boolean) = setCharmAvailable(visible)

    /** How the host label is drawn: its text shader and colour. */
    fun setShader(shader: (Float) -> Shader, textColor: Int) {
        anchorShader = shader
        anchorTextColor = textColor
        applyAnchorText()
    }

    /** The image of the empty host seat. */
    fun setEmptyAnchorBg(res: Int) {
        emptyAnchorBg = res
        if (uid == 0L) {
            seatView.seatEmptyImage?.setImageResource(res)
        }
    }

    fun showSpeakingAnim() = startWave()

    fun hideSpeakingAnim() = stopWave()

    /** The avatar's place on the screen. */
    fun getLocationUtils(): Rect {
        val target: View = seatView.avatarView ?: seatView
        val location = IntArray(2)
        target.getLocationOnScreen(location)
        return Rect(location[0], location[1], location[0] + target.width, location[1] + target.height)
    }

    /** Shows the voice-changer mark of a seated user whose voice changer is on, and puts it in its place. */
    fun updateVoiceChangeViewState() {
        val active = uid != 0L && DartsApi.getDartsNullable(VoiceChangerApi::class.java)?.getUserActiveVoiceChanger(uid) != null
        seatView.mVoiceChangerMark?.visibility = if (active) View.VISIBLE else View.GONE
        updateVoiceChangerMarkPosition()
    }

    open fun release() {
        stopWave()
        seatView.mGrabHatSVGAImageView?.stopAnimation()
        seatView.mHatTransSvgaView?.stopAnimation()
        if (seatView.isPkEffectSvgaViewInflated()) {
            seatView.mPkEffectSvgaView?.stopAnimation()
        }
        SeltaDexDynamicPlayer.clear(seatView.mSVGAEmoji, null)
    }

    // ---- what the seat kinds override ----

    open fun setUid(uid: Long, firstSet: Boolean = false) {
        this.uid = uid
        if (uid != 0L) {
            seatView.seatEmptyView?.forEach { it.visibility = View.GONE }
            seatView.avatarView?.visibility = View.VISIBLE
            seatView.mSeatLockView?.visibility = View.GONE
        }
        if (firstSet) {
            speaking = false
            seatView.waveView?.stop()
        }
        applyAnchorText()
    }

    open fun setUserNick(nick: String?) {
        seatView.nickTextView?.text = nick ?: ""
    }

    open fun setUserGender(gender: Int, showBorder: Boolean) {
        seatView.avatarView?.setBorder(0f, 0)
    }

    open fun setMicOrder(order: Int) {
        seatView.micOrderTextView?.text = if (order > 0) "$order" else ""
        seatView.micOrderTextView?.visibility = if (order > 0) View.VISIBLE else View.GONE
    }

    open fun setUserAvatar(preloadUrl: String, avatarUrl: String?) {
        val avatar = seatView.avatarView ?: return
        val url = if (avatarUrl.isNullOrEmpty()) preloadUrl else avatarUrl
        avatar.currentAvatarUrl = url
        if (url.isEmpty()) {
            avatar.setImageResource(R.drawable.drbase_skill_seat_avatar_default)
        } else {
            Glide.with(avatar).load(url).placeholder(R.drawable.drbase_skill_seat_avatar_default).into(avatar)
        }
    }

    /**
     * The avatar frame (an image or, with decorationSvgaUrl, an animation) in the frame view over the
     * avatar, and the entrance animation (extra) of a newly seated user, once.
     */
    open fun setUserDecoration(decorationUrl: String?, decorationSvgaUrl: String?, extra: String?) {
        val boss = seatView.mBossSeatView
        when {
            !decorationSvgaUrl.isNullOrEmpty() && boss is com.opensource.svgaplayer.SVGAImageView -> {
                boss.visibility = View.VISIBLE
                playSvga(boss, decorationSvgaUrl, 0)
            }
            !decorationUrl.isNullOrEmpty() && boss != null -> {
                boss.visibility = View.VISIBLE
                Glide.with(boss).load(decorationUrl).into(boss)
            }
            else -> boss?.visibility = View.GONE
        }
        if (!extra.isNullOrEmpty()) {
            seatView.mHatTransSvgaView?.let {
                it.visibility = View.VISIBLE
                playSvga(it, extra, 1)
            }
        }
    }

    open fun setUserAvatarWidthHeight(width: Int, isRadio: Boolean) {
        seatView.avatarView?.layoutParams?.let {
            it.width = width
            it.height = width
            seatView.avatarView?.layoutParams = it
        }
        seatView.waveView?.layoutParams?.let {
            it.width = width + width / 4
            it.height = width + width / 4
            seatView.waveView?.layoutParams = it
        }
    }

    open fun setSeatWidthHeight(avatarWidth: Int) {
        setUserAvatarWidthHeight(avatarWidth, false)
    }

    open fun setSize(width: Int, height: Int) {
        setWidthHeight(width, height)
    }

    open fun setWidthHeight(width: Int, height: Int) {
        seatView.setWidthHeight(width, height)
    }

    open fun setCharmAvailable(available: Boolean) {
        seatView.mUserCharmLayout?.visibility = if (available) View.VISIBLE else View.GONE
        if (available) {
            seatView.mGameLevelLayout?.visibility = View.GONE
        }
    }

    /** The value text and, as the tag of the text view, the icon drawn at its left. */
    open fun setCharmValue(charm: Long, drawableResId: Int) {
        val tv = seatView.mUserCharmTv ?: return
        val text = CharmFormatUtil.format(charm)
        if (text != tv.text?.toString()) {
            tv.text = text
        }
        if (tv.tag as? Int != drawableResId) {
            // A numbered icon of the plug-in's own 0x3f package (the team-fight value icon) is not
            // among this build's resources (aapt v1 gives no package id): the value shows without it.
            try {
                tv.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0)
            } catch (e: android.content.res.Resources.NotFoundException) {
                MLog.warn(logTag, "no icon 0x${Integer.toHexString(drawableResId)}")
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            tv.tag = drawableResId
        }
    }

    open fun startWave() {
        speaking = true
        seatView.waveView?.visibility = View.VISIBLE
        seatView.waveView?.start()
    }

    open fun stopWave() {
        speaking = false
        seatView.waveView?.stop()
    }

    fun isSpeaking(): Boolean = speaking

    /** The empty seat: the empty image in the avatar's place and the seat's name. */
    open fun resetToEmptyView(nickname: String?) {
        stopWave()
        seatView.avatarView?.setImageDrawable(null)
        seatView.avatarView?.visibility = View.INVISIBLE
        seatView.seatEmptyView?.forEach { it.visibility = View.VISIBLE }
        seatView.seatEmptyImage?.setImageResource(
            if (emptyAnchorBg != 0) emptyAnchorBg else R.drawable.drbase_icon_skill_seat_empty)
        seatView.mSeatLockView?.visibility = View.GONE
        seatView.mBossSeatView?.visibility = View.GONE
        seatView.mUserCharmLayout?.visibility = View.GONE
        seatView.mGameLevelLayout?.visibility = View.GONE
        seatView.mUserOnlineTv?.visibility = View.GONE
        seatView.micOrderTextView?.visibility = View.GONE
        setSeatName(false, nickname ?: noUserPlaceHolder)
        applyAnchorText()
    }

    /** The locked seat: the lock over the empty seat and its name. */
    open fun resetToLockView(content: String?) {
        resetToEmptyView(content)
        seatView.mSeatLockView?.visibility = View.VISIBLE
        setSeatName(true, content ?: noUserPlaceHolder)
    }

    open fun setSeatName(isLock: Boolean, name: String) {
        VisibleIfLambda(seatView.nickTextView ?: return).invoke()
        seatView.nickTextView?.text = name
    }

    open fun setSeatName(name: String) {
        setSeatName(false, name)
    }

    /**
     * The hat label of the grab-hat game on this seat ("" or null takes it off); a new or changed
     * hat plays the hat-transition animation once.
     */
    open fun setGrabHatInfo(text: String?, animate: Boolean) {
        hatText = text
        val name = seatView.mTvMicName
        if (text.isNullOrEmpty()) {
            name?.visibility = View.GONE
            seatView.mGrabHatSVGAImageView?.visibility = View.GONE
            return
        }
        name?.let { VisibleIfLambda(it).invoke() }
        name?.setText(android.text.SpannableString(text))
        seatView.mGrabHatSVGAImageView?.visibility = View.VISIBLE
        if (animate) {
            SVGAParser.shareParser().decodeFromAssets(HAT_TRANSITION_SVGA, HatTransitionCallback(this))
        }
    }

    fun getHatText(): String? = hatText

    /** The frame round the seat of the boss (or fate) seat. */
    open fun showBossSeatView(isFate: Boolean) {
        seatView.mBossSeatView?.visibility = View.VISIBLE
    }

    /** The host label under the seat, with its text. */
    open fun showAnchorStyle(title: String) {
        seatView.mAnchorLabelTv?.text = title
        seatView.mAnchorLabelTv?.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
    }

    /** The host label for a room role (0 hides it). */
    open fun showAnchorStyle(userRole: Int) {
        val label = seatView.mAnchorLabelTv ?: return
        label.visibility = if (userRole > 0) View.VISIBLE else View.GONE
    }

    /** The host label drawn by the given styler. */
    open fun showAnchorStyle(textShader: (TextView) -> Unit, where: Int) {
        val label = seatView.mAnchorLabelTv ?: return
        textShader(label)
        label.visibility = View.VISIBLE
    }

    open fun updateVoiceChangerMarkPosition() {
    }

    open fun setOnline(online: Boolean) {
        seatView.mUserOnlineTv?.visibility = if (online) View.GONE else View.VISIBLE
    }

    /** The seat emoji: an SVGA or a webp/gif url, played the given number of times. */
    open fun playSeltaDex(url: String, times: Int) {
        val emoji = seatView.mSVGAEmoji ?: return
        val svga = url.substringBefore('?').endsWith(".svga")
        emoji.visibility = View.VISIBLE
        // The one emoji view plays an SVGA, or shows a webp/gif url as an image.
        SeltaDexDynamicPlayer.show(emoji, if (svga) null else emoji, com.yy.dreamer.seltadex.biz.bean.SeltaDexPlayInfoBean(
            uid = uid, emojiDynamic = if (svga) url else null,
            emojiDynamicUrl = if (svga) null else url, replayTimes = times))
    }

    /** The nick of the host seat in the host's shader and colour. */
    private fun applyAnchorText() {
        val shader = anchorShader ?: return
        val nick = seatView.nickTextView ?: return
        nick.setTextColor(anchorTextColor)
        nick.paint.shader = if (uid == 0L) null else shader(nick.textSize)
        nick.invalidate()
    }

    private fun playSvga(view: com.opensource.svgaplayer.SVGAImageView, url: String, loops: Int) {
        val source = try {
            URL(url)
        } catch (e: Exception) {
            MLog.e(logTag, "playSvga bad url $url")
            return
        }
        SVGAParser.shareParser().decodeFromURL(source, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                view.loops = loops
                view.setVideoItem(videoItem)
                view.startAnimation()
            }

            override fun onError() {
                MLog.e(logTag, "playSvga error $url")
            }
        })
    }

    companion object {
        /** The hat-transition animation in the assets. */
        const val HAT_TRANSITION_SVGA = "skill_seat_hat_transition.svga"
    }
}
