/*
 * Builds the seat view for skill (companion-play) rooms on top of SeatView. It overrides the
 * buildNickRight, buildBackground and buildForeground hooks: each calls the base version, inflates
 * a skill-specific layout into the given parent and caches child views in private fields, which
 * stay null until the matching build method has run. Public m-prefixed properties read and write
 * those fields and log every access through LogInjectManager. The PK effect SVGA and PK hat start
 * as ViewStubs and become real views only on the first call to getPkEffectSvgaView or
 * getPkHatView. The isPk...Inflated checks report whether that has happened without causing it.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.noober.background.view.BLFrameLayout
import com.noober.background.view.BLLinearLayout
import com.noober.background.view.BLTextView
import com.opensource.svgaplayer.SVGAImageView
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.obbevia.seat.widget.MarqueeLayoutTextView
import com.yy.mobile.plugin.fennero.ui.components.channelseat.widget.SeatView

/**
 * @description: 陪玩房麦位控件
 */
open class SkillSeatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : SeatView(context, attrs, defStyleAttr) {
    //最顶部的mick背景
    private var seatBackground: ImageView? = null
    /**
     * Seat lock container found in buildForeground; getLockView hands this same reference to the
     * base class.
     */
    private var seatLockView: FrameLayout? = null
    /**
     * Boss seat image found in buildBackground rather than the foreground; getBossView returns it.
     */
    private var bossSeatView: ImageView? = null
    private var topRightRoleIv: ImageView? = null
    private var svgaEmoji: SVGAImageView? = null
    private var userCharmRightLayout: LinearLayout? = null
    private var userCharmRightTv: TextView? = null
    private var userCharmLayout: BLLinearLayout? = null
    private var userCharmTv: TextView? = null
    private var userOnlineTv: TextView? = null
    private var anchorLabelTv: BLTextView? = null
    private var micStatusRight: ImageView? = null
    private var micStatusCenter: ImageView? = null
    private var gameLevelLayout: BLLinearLayout? = null
    private var gameLevelIv: ImageView? = null
    private var gameLevelTv: TextView? = null
    private var loveLevelTv: TextView? = null
    /**
     * The grab-hat and hat-transition SVGAs are forced to GONE right after lookup in
     * buildForeground, so they start hidden.
     */
    private var grabHatSvga: SVGAImageView? = null
    private var hatTransSvga: SVGAImageView? = null

    // inflated lazily from pkEffectSvgaStub
    private var pkEffectSvga: SVGAImageView? = null
    /**
     * Holds the stub until the PK effect view is inflated. Afterwards the stub has replaced itself
     * in the hierarchy and only pkEffectSvga matters.
     */
    private var pkEffectSvgaStub: ViewStub? = null

    // inflated lazily from pkHatStub
    private var pkHat: ImageView? = null
    /**
     * Same lazy scheme as pkEffectSvgaStub, for the PK hat image.
     */
    private var pkHatStub: ViewStub? = null
    private var roomTopicTv: BLTextView? = null
    private var selfUpSeatBtn: BLTextView? = null
    private var tvMicName: MarqueeLayoutTextView? = null
    private var groupUserRightLayout: BLFrameLayout? = null

    //正在录音的波浪背景
    private var groupUserWaveSvga: SVGAImageView? = null
    private var groupUserSeatOrderTv: BLTextView? = null
    /**
     * Looked up last in buildForeground. It stays null if the foreground layout has no view with
     * that ID.
     */
    private var voiceChangerMark: ImageView? = null

    /**
     * None of these m-prefixed properties has a backing field of its own. They read and write the
     * private field of the same meaning, so assigning through one changes what every other method
     * of this class sees.
     */
    var mSeatBackground: ImageView?
        get() {
            // Every getter logs the tag plus an array holding only its own name. Every setter also
            // appends the new value to that array, so log lines show which view reference was
            // swapped.
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMSeatBackground"))
            return seatBackground
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMSeatBackground", value))
            seatBackground = value
        }

    /**
     * Assigning here also changes what getLockView returns. Setting null makes getLockView return
     * null.
     */
    var mSeatLockView: FrameLayout?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMSeatLockView"))
            return seatLockView
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMSeatLockView", value))
            seatLockView = value
        }

    /**
     * Backs getBossView, so a replacement assigned here is what the base class receives from that
     * override.
     */
    var mBossSeatView: ImageView?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMBossSeatView"))
            return bossSeatView
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMBossSeatView", value))
            bossSeatView = value
        }

    var mTopRightRoleIv: ImageView?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMTopRightRoleIv"))
            return topRightRoleIv
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMTopRightRoleIv", value))
            topRightRoleIv = value
        }

    var mSVGAEmoji: SVGAImageView?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMSVGAEmoji"))
            return svgaEmoji
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMSVGAEmoji", value))
            svgaEmoji = value
        }

    var mUserCharmRightLayout: LinearLayout?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMUserCharmRightLayout"))
            return userCharmRightLayout
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMUserCharmRightLayout", value))
            userCharmRightLayout = value
        }

    var mUserCharmRightTv: TextView?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMUserCharmRightTv"))
            return userCharmRightTv
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMUserCharmRightTv", value))
            userCharmRightTv = value
        }

    var mUserCharmLayout: BLLinearLayout?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMUserCharmLayout"))
            return userCharmLayout
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMUserCharmLayout", value))
            userCharmLayout = value
        }

    var mUserCharmTv: TextView?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMUserCharmTv"))
            return userCharmTv
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMUserCharmTv", value))
            userCharmTv = value
        }

    var mUserOnlineTv: TextView?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMUserOnlineTv"))
            return userOnlineTv
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMUserOnlineTv", value))
            userOnlineTv = value
        }

    var mAnchorLabelTv: BLTextView?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMAnchorLabelTv"))
            return anchorLabelTv
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMAnchorLabelTv", value))
            anchorLabelTv = value
        }

    var mMicStatusRight: ImageView?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMMicStatusRight"))
            return micStatusRight
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMMicStatusRight", value))
            micStatusRight = value
        }

    var mMicStatusCenter: ImageView?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMMicStatusCenter"))
            return micStatusCenter
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMMicStatusCenter", value))
            micStatusCenter = value
        }

    var mGameLevelLayout: BLLinearLayout?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMGameLevelLayout"))
            return gameLevelLayout
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMGameLevelLayout", value))
            gameLevelLayout = value
        }

    var mGameLevelIv: ImageView?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMGameLevelIv"))
            return gameLevelIv
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMGameLevelIv", value))
            gameLevelIv = value
        }

    var mGameLevelTv: TextView?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMGameLevelTv"))
            return gameLevelTv
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMGameLevelTv", value))
            gameLevelTv = value
        }

    var mLoveLevelTv: TextView?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMLoveLevelTv"))
            return loveLevelTv
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMLoveLevelTv", value))
            loveLevelTv = value
        }

    var mGrabHatSVGAImageView: SVGAImageView?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMGrabHatSVGAImageView"))
            return grabHatSvga
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMGrabHatSVGAImageView", value))
            grabHatSvga = value
        }

    var mHatTransSvgaView: SVGAImageView?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMHatTransSvgaView"))
            return hatTransSvga
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMHatTransSvgaView", value))
            hatTransSvga = value
        }

    /**
     * A non-null value set here makes getPkEffectSvgaView return it without touching the stub.
     * Setting null makes the next getPkEffectSvgaView call try to inflate the stub again.
     */
    var mPkEffectSvgaView: SVGAImageView?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMPkEffectSvgaView"))
            return pkEffectSvga
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMPkEffectSvgaView", value))
            pkEffectSvga = value
        }

    /**
     * Replacing the stub only matters while pkEffectSvga is still null, because
     * getPkEffectSvgaView checks the cached view first.
     */
    var mPkEffectSvgaViewStub: ViewStub?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMPkEffectSvgaViewStub"))
            return pkEffectSvgaStub
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMPkEffectSvgaViewStub", value))
            pkEffectSvgaStub = value
        }

    /**
     * A non-null value here short-circuits getPkHatView and makes isPkHatViewInflated return true,
     * whether or not the stub was ever inflated.
     */
    var mPkHatView: ImageView?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMPkHatView"))
            return pkHat
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMPkHatView", value))
            pkHat = value
        }

    /**
     * Read only by getPkHatView, and only while pkHat is null.
     */
    var mPkHatViewStub: ViewStub?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMPkHatViewStub"))
            return pkHatStub
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMPkHatViewStub", value))
            pkHatStub = value
        }

    var mRoomTopicTv: BLTextView?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMRoomTopicTv"))
            return roomTopicTv
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMRoomTopicTv", value))
            roomTopicTv = value
        }

    var mSelfUpSeatBtn: BLTextView?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMSelfUpSeatBtn"))
            return selfUpSeatBtn
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMSelfUpSeatBtn", value))
            selfUpSeatBtn = value
        }

    var mTvMicName: MarqueeLayoutTextView?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMTvMicName"))
            return tvMicName
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMTvMicName", value))
            tvMicName = value
        }

    var mGroupUserRightLayout: BLFrameLayout?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMGroupUserRightLayout"))
            return groupUserRightLayout
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMGroupUserRightLayout", value))
            groupUserRightLayout = value
        }

    /**
     * Wave SVGA behind the group-user seat, looked up in buildBackground together with the
     * group-user layout and seat-order text.
     */
    var mGroupUserWaveSvga: SVGAImageView?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMGroupUserWaveSvga"))
            return groupUserWaveSvga
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMGroupUserWaveSvga", value))
            groupUserWaveSvga = value
        }

    var mGroupUserSeatOrderTv: BLTextView?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMGroupUserSeatOrderTv"))
            return groupUserSeatOrderTv
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMGroupUserSeatOrderTv", value))
            groupUserSeatOrderTv = value
        }

    /**
     * Voice-changer marker, filled in by buildForeground after the visibility resets.
     */
    var mVoiceChangerMark: ImageView?
        get() {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("getMVoiceChangerMark"))
            return voiceChangerMark
        }
        set(value) {
            LogInjectManager.info("Inject_SkillSeatView", arrayOf("setMVoiceChangerMark", value))
            voiceChangerMark = value
        }


    /**
     * Calls the base nick-right content first, then appends the skill layout. inflate with
     * attachToRoot true adds the layout straight into parent. The lookups below run after it, so
     * the new IDs exist in this view's hierarchy when findViewById is called.
     */
    override fun buildNickRight(context: Context, parent: FrameLayout) {
        LogInjectManager.info("Inject_SkillSeatView", arrayOf("buildNickRight", context, parent))
        super.buildNickRight(context, parent)
        LayoutInflater.from(context).inflate(R.layout.drbase_widget_seat_skill_nick_right, parent, true)
        // findViewById is called on this seat view, not on parent. The charm views are therefore
        // found wherever they sit under this view.
        userCharmRightLayout = findViewById(R.id.ll_user_charm_right)
        userCharmRightTv = findViewById(R.id.tv_user_charm_right)
    }



    /**
     * Returns true once pkEffectSvga is non-null, whether it came from getPkEffectSvgaView or from
     * the mPkEffectSvgaView setter. It never inflates the stub. Its log entry uses the name
     * without the "is" prefix.
     */
    fun isPkEffectSvgaViewInflated(): Boolean {
        LogInjectManager.info("Inject_SkillSeatView", arrayOf("pkEffectSvgaViewInflated"))
        return pkEffectSvga != null
    }

    /**
     * Same check for the PK hat. Calling this repeatedly has no side effect beyond the log line.
     */
    fun isPkHatViewInflated(): Boolean {
        LogInjectManager.info("Inject_SkillSeatView", arrayOf("pkHatViewInflated"))
        return pkHat != null
    }



    /**
     * 创建最顶层背景
     */
    override fun buildBackground(context: Context, parent: BLFrameLayout) {
        // The base background is built first, then the skill background layout is attached into
        // parent on top of whatever the base added.
        LogInjectManager.info("Inject_SkillSeatView", arrayOf("buildBackground", context, parent))
        super.buildBackground(context, parent)
        LayoutInflater.from(context).inflate(R.layout.drbase_widget_seat_skill_background, parent, true)
        // Each lookup yields null if the inflated layout lacks that ID. Callers of getBossView and
        // the m-properties then see null.
        seatBackground = findViewById(R.id.iv_seat_background)
        bossSeatView = findViewById(R.id.iv_seat_boss)
        groupUserRightLayout = findViewById(R.id.ll_group_user_right)
        groupUserWaveSvga = findViewById(R.id.svga_group_user_wave)
        groupUserSeatOrderTv = findViewById(R.id.tv_group_user_seat_order)
    }

    /**
     * 每个房间类型界面上的座位不同，所以各自的实现类重写
     */
    override fun buildForeground(context: Context, parent: BLFrameLayout) {
        // Base foreground content is built before the skill layout is inflated, so the skill
        // layout's children are added after the base children in parent.
        LogInjectManager.info("Inject_SkillSeatView", arrayOf("buildForeground", context, parent))
        super.buildForeground(context, parent)
        // After this inflate, the lookups below take the views it added, plus two ViewStubs that
        // stay uninflated here.
        LayoutInflater.from(context).inflate(R.layout.drbase_widget_seat_skill_foreground, parent, true)
        topRightRoleIv = findViewById(R.id.iv_role_mask_top_right)
        svgaEmoji = findViewById(R.id.iv_svga_emoji)
        userOnlineTv = findViewById(R.id.tv_online_status)
        anchorLabelTv = findViewById(R.id.tv_anchor_label)
        micStatusRight = findViewById(R.id.iv_mic_unable_right)
        micStatusCenter = findViewById(R.id.iv_mic_unable_center)
        loveLevelTv = findViewById(R.id.love_level_tv)
        grabHatSvga = findViewById(R.id.grab_hat_svga)
        hatTransSvga = findViewById(R.id.hat_transition_svga)
        roomTopicTv = findViewById(R.id.tv_room_topic)
        selfUpSeatBtn = findViewById(R.id.tv_self_up_seat_guide)
        seatLockView = findViewById(R.id.fl_seat_lock)
        userCharmLayout = findViewById(R.id.ll_user_charm)
        userCharmTv = findViewById(R.id.tv_user_charm)
        gameLevelLayout = findViewById(R.id.ll_user_game_level)
        gameLevelIv = findViewById(R.id.iv_user_game_level_icon)
        gameLevelTv = findViewById(R.id.tv_user_game_level)
        // Only the stub references are stored here. The PK effect and PK hat views are not created
        // until getPkEffectSvgaView or getPkHatView is called.
        pkEffectSvgaStub = findViewById(R.id.iv_seat_effect_svga)
        pkHatStub = findViewById(R.id.iv_pk_hat)
        tvMicName = findViewById(R.id.tv_mic_name)

        // Charm layout and both hat SVGAs start hidden after every foreground build, whatever
        // visibility the layout XML declares.
        userCharmLayout?.visibility = View.GONE
        grabHatSvga?.visibility = View.GONE
        hatTransSvga?.visibility = View.GONE
        voiceChangerMark = findViewById(R.id.iv_user_voice_changer)
    }

    /**
     * Returns the view cached by buildBackground, or null if it has not run or the ID was absent.
     */
    override fun getBossView(): ImageView? {
        LogInjectManager.info("Inject_SkillSeatView", arrayOf("getBossView"))
        return bossSeatView
    }

    /**
     * Returns the lock container cached by buildForeground, or whatever mSeatLockView last set.
     */
    override fun getLockView(): FrameLayout? {
        LogInjectManager.info("Inject_SkillSeatView", arrayOf("getLockView"))
        return seatLockView
    }

    /**
     * Inflates at most once per successful result. The first call with pkEffectSvga null inflates
     * the stub and caches the view. Later calls return the cached view, because a ViewStub can be
     * inflated only once.
     */
    fun getPkEffectSvgaView(): SVGAImageView? {
        LogInjectManager.info("Inject_SkillSeatView", arrayOf("getPkEffectSvgaView"))
        // The cached view takes priority over the stub, including a view set through
        // mPkEffectSvgaView.
        if (pkEffectSvga != null) {
            return pkEffectSvga
        }

        // ViewStub.inflate swaps the stub out of its parent and returns the inflated root. The
        // safe cast yields null if the stub is null or the root is not an SVGAImageView. In that
        // case null is cached and returned.
        pkEffectSvga = (pkEffectSvgaStub?.inflate() as? SVGAImageView)
        return pkEffectSvga
    }

    /**
     * Same lazy pattern as getPkEffectSvgaView. The first call inflates pkHatStub, and every later
     * call returns the cached ImageView.
     */
    fun getPkHatView(): ImageView? {
        LogInjectManager.info("Inject_SkillSeatView", arrayOf("getPkHatView"))
        if (pkHat != null) {
            return pkHat
        }

        // The result is null when pkHatStub is null (for example, before buildForeground) or when
        // the inflated root is not an ImageView.
        pkHat = (pkHatStub?.inflate() as? ImageView)
        return pkHat
    }
}
