/*
 * Shows skill card effects for incoming SkillCardData, either by posting seat info for mini-game
 * rooms or by animating between seat views. onCreateView finds the root container, joins the
 * channel model and registers the component as its data listener, and onDestroyView undoes both
 * steps. Each event arrives through onGetNewData with an onFinish callback, which the component
 * invokes once the effect has ended or been skipped. Seat views are found by walking the
 * activity's fragments for a SeatFinder. Their centers are mapped into root coordinates, falling
 * back to the screen center, which is also the fixed spot in KTV rooms.
 */
package com.yy.dreamer.zensatra.effect

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.obnozo.SeatFinder
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.plugin.fennero.ui.components.gift.effect.report.GiftEffectReport
import com.yy.mobile.plugin.fennero.ui.components.gift.effect.report.ReportEffectType
import com.yy.mobile.util.ScreenUtils
import com.yy.mobile.util.log.Logger
import micseat.VoiceChangerService
import roomdetail.RoomDetailInfoEvent2
import elveza.RoomDetailProvider
import elveza.EffectSeatInfo
import channelargs.ChannelChangeArgs
import joinchannel.JoinChannelArgs
import effectshield.ShieldBgEffectService
import servicelocator.ServiceLocator
import leavechannel.LeaveChannelArgs
import java.util.UUID

/**
 * @Description 技能卡展示组件
 */
class SkillCardEffectComponent : BaseRoomComponent(), NewDataListener {
    /**
     * Set in onCreateView; both dancers read it with !! on first use, so no effect may play before
     * the view exists.
     */
    private var rootView: ViewGroup? = null
    /**
     * Built lazily on first play; the same cached screenCenter Point instance is passed for both
     * arguments.
     */
    private val mPrimaryDancer by lazy {
        PrimaryLevelDancer(rootView!!, screenCenter, screenCenter)
    }
    private val mSeniorDancer by lazy {
        SeniorLevelDancer(rootView!!, screenCenter, screenCenter)
    }
    private val mSkillCardChannelModel by lazy {
        SkillCardChannelModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger.d(TAG, "onCreateView")
        val view =
            inflater.inflate(R.layout.drbase_fragment_skill_card_effect_layout, container, false)
        rootView = view.findViewById(R.id.skill_card_root)
        // The model is joined before this component registers, and onDestroyView reverses the
        // order: unregister first, then leave.
        mSkillCardChannelModel.onJoinedChannel()
        mSkillCardChannelModel.registerConsumer(this)
        return view
    }

    override fun onDestroyView() {
        Logger.d(TAG, "onDestroyView")
        super.onDestroyView()
        mSkillCardChannelModel.unregisterConsumer(this)
        mSkillCardChannelModel.onLeaveChannel()
    }

    /**
     * Every event is cast to SkillCardData, so a null or any other type throws here instead of
     * playing.
     */
    override fun onGetNewData(event: Any?, onFinish: () -> Unit) {
        onGetNewData(event as SkillCardData, onFinish)
    }

    /**
     * Every path must call onFinish exactly once, because the caller waits for it before handing
     * over the next event.
     */
    fun onGetNewData(effectData: SkillCardData, onFinish: () -> Unit) {
        if (DartsApi.getDartsNullable(ITemplateManager::class.java).isMiniGameRoom) {
            // 小游戏型玩法房
            val isSingleReceiver = effectData.receiverUidList.size == 1
            val effectSeatInfoList = ArrayList<EffectSeatInfo>()
            for (item in effectData.receiverUidList) {
                // The sender's order is looked up again for each receiver and gives the same value
                // each time; -1 means there is no queue manager or no order.
                val order = VoiceChangerService.getChannelMicQueueManager()?.getSeatOrder(effectData.senderUid) ?: -1
                val userOrder = VoiceChangerService.getChannelMicQueueManager()?.getSeatOrder(item) ?: -1
                val effectSeatInfo = EffectSeatInfo(
                    effectData.senderUid,
                    order,
                    item,
                    userOrder,
                    effectData.giftId,
                    effectData.coverUrl,
                    effectData.topSid,
                    effectData.subSid
                )
                effectSeatInfoList.add(effectSeatInfo)
            }
            // The mini-game room does the rendering itself, so this path finishes immediately
            // after posting one seat-info entry per receiver.
            EventCenter.getInstance()
                .post(RoomDetailProvider(isSingleReceiver, effectSeatInfoList))
            onFinish.invoke()
        } else {
            // 非小游戏房：按麦位位置播放特效
            val seatFinder = findSeatBehavior()
            val senderTarget = seatFinder?.findSeatByUid(effectData.senderUid)
            val targetView = effectData.receiverUidList.map {
                seatFinder?.findSeatByUid(it)
            }
            // A KTV effect without mp4 is skipped before the report starts, so no report is left
            // without an end.
            if (effectData.getMp4Url().isBlank()) {
                if (ServiceLocator.getService(ITemplateManager::class.java).isKtvRoom) {
                    Logger.w(TAG, "ktv房不展示低级特效")
                    onFinish.invoke()
                    return
                }
            }
            // The same id is passed to start and end so that both report calls belong to one play.
            val reportId = UUID.randomUUID().toString()
            GiftEffectReport.start(
                ReportEffectType.SkillCard,
                url = effectData.coverUrl,
                uuid = reportId
            )
            // 有mp4资源时用高级特效，屏蔽轻特效时退回普通特效
            val dancer: SkillCardDancer = run {
                // mp4 with slight effects allowed uses the senior dancer. mp4 with slight effects
                // shielded uses the primary dancer. No mp4 always uses the primary dancer.
                if (effectData.getMp4Url().isNotBlank()) {
                    if (!DartsApi.getDartsNullable(ShieldBgEffectService::class.java).isShieldSlight) {
                        mSeniorDancer
                    } else {
                        Logger.w(TAG, "onMp4EffectEventReceive hide")
                        mPrimaryDancer
                    }
                } else {
                    mPrimaryDancer
                }
            }
            dancer.startPlay(
                effectData,
                findPositionRelative(senderTarget),
                targetView.map {
                    findPositionRelative(it)
                },
                onEnd = {
                    Logger.d(TAG, "play end ${effectData.coverUrl}, ${effectData.level}")
                    GiftEffectReport.end(reportId)
                    onFinish.invoke()
                }
            )
        }
    }

    /**
     * Returns the first SeatFinder found among the activity's top-level fragments, in list order.
     * Returns null when the component is detached or no fragment qualifies.
     */
    private fun findSeatBehavior(): SeatFinder? {
        activity?.apply {
            supportFragmentManager?.fragments?.forEach {
                val seatBehavior = findSeatBehaviorIn(it)
                if (seatBehavior != null) {
                    return seatBehavior
                }
            }
        }
        return null
    }

    /**
     * Depth-first search in which a fragment is checked before its children, so an outer
     * SeatFinder wins over a nested one.
     */
    private fun findSeatBehaviorIn(fragment: Fragment): SeatFinder? {
        if (fragment is SeatFinder) {
            return fragment
        }

        for (child in fragment.childFragmentManager.fragments) {
            val seatBehavior = findSeatBehaviorIn(child)
            if (seatBehavior != null) {
                return seatBehavior
            }
        }
        return null
    }

    /**
     * Returns a center point in rootView coordinates. KTV always gives the screen center, even for
     * a null view. A null view otherwise gives null. An invisible view, a missing root or a null
     * center gives the screen center.
     */
    private fun findPositionRelative(relative: View?): Point? {
        //ktv房间里特效固定在屏幕中间
        if (ServiceLocator.getService(ITemplateManager::class.java).isKtvRoom) {
            return screenCenter
        }
        if (relative == null) {
            return null
        }
        if (relative.visibility == View.VISIBLE) {
            rootView?.apply {
                // A direct child of the root uses its in-parent position; deeper views are
                // measured relative to the root.
                val point = if (relative.parent == this) {
                    relative.getPositionInParent()
                } else {
                    relative.getPositionRelative(this)
                }
                // The non-local return exits findPositionRelative with the center; null falls
                // through to the screen-center fallback.
                relative.getCenterPoint(point)?.let { return it }
            }
        }
        return screenCenter
    }

    override fun onChangeSubChannelBefore(args: ChannelChangeArgs) {
        Logger.d(TAG, "onChangeSubChannelBefore")
        // Clears every child view of the effect root so that effects from the old sub-channel
        // don't remain on screen.
        rootView?.removeAllViews()
    }

    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
        Logger.d(TAG, "onJoinChannelSuccess")
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        Logger.d(TAG, "onLeaveCurrentChannel")
        rootView?.removeAllViews()
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
        Logger.d(TAG, "onRoomDetailInfoEvent $args")
    }

    companion object {
        const val TAG = "SkillCardEffectComponent"

        /**
         * Computed once with integer division; a 1081×2340 screen gives (540, 1170).
         */
        private val screenCenterLazy: Lazy<Point> = lazy {
            LogInjectManager.info("Inject_SkillCardEffectComponent\$Companion\$screenCenter\$2", "invoke")
            Point(
                ScreenUtils.getInstance().screenWidth / 2,
                ScreenUtils.getInstance().screenHeight / 2
            )
        }

        /**
         * Each read logs through LogInjectManager and then returns the same cached Point instance.
         */
        private val screenCenter: Point
            get() {
                LogInjectManager.info("Inject_SkillCardEffectComponent\$Companion", "getScreenCenter")
                return screenCenterLazy.value
            }
    }
}
