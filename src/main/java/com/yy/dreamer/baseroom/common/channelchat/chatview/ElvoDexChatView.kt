/*
 * Turns activity-bar visibility changes into throttled layout updates for the chat list, chosen by
 * the current room's display type. Each change is pushed into a BehaviorSubject. onCreate
 * subscribes to it on the main thread, and each delivered value runs updateLayoutForRoomType,
 * which resolves the display type from the current room info and sets margins, fading edge and
 * relayout to match. Emotion-state events reach the base only outside PC_MINI_GAME rooms.
 * onDestroy disposes the subscription and releases RoundLiveTypeLock, which onCreate bound to the
 * adapter.
 */
package com.yy.dreamer.baseroom.common.channelchat.chatview

import roomgame.SkillBackgroundEvent

import chatemotion.ChannelChatEmotionState

import syrovio.RivalSidHolder
import syrovio.RoundLiveTypeLock

import chatevent.ShowMoreBtnClickEvent

import zwswitch.ZwSwitchProvider

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.dreamer.lanririo.biz.ui.ChannelChatViewImpl
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.core.config.ChannelModelLocator
import com.yy.mobile.publess.SwitchConfig
import com.yy.mobile.ui.activitybar.ActivityBarVisibility
import com.yy.mobile.ui.utils.DensityUtils
import com.yy.mobile.util.log.LogUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

/**
 * @Description PC聊天列表UI展示
 */
open class ElvoDexChatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ChannelChatViewImpl(context, attrs, defStyleAttr) {

    /**
     * The layout is not changed here. Pushing into the subject lets the throttle in onCreate merge
     * a burst of changes into one update.
     */
    override fun onActViewVisibleChange(args: ActivityBarVisibility) {
        visibleSubject?.onNext(args)
    }

    override fun onChannelChatEmotionStateChangeEvent(args: ChannelChatEmotionState) {
        val currentRoomId = GameCenterDispatcher.instance.currentRoomInfo().roomId()
        val layoutConfig = GameCenterDispatcher.instance.currentRoomInfo().layoutConfig()
        val elvoDexType = ChannelModelLocator.instance.resolveRoomDisplayType(currentRoomId, layoutConfig)
        // In PC_MINI_GAME rooms the event is dropped, so the base never reacts. A null resolved
        // type still passes to the base.
        if (elvoDexType != RoomDisplayType.PC_MINI_GAME) {
            super.onChannelChatEmotionStateChangeEvent(args)
        }
    }

    fun onChannelChatShowMoreBtnClickEvent(args: ShowMoreBtnClickEvent) {
        LogUtil.info(tag, "onChannelChatShowMoreBtnClickEvent")
        mChatView?.showMore()
    }

    fun onRoomGameTypeChangeEvent(args: SkillBackgroundEvent) {
        LogUtil.warn(tag, "onRoomGameTypeChangeEvent old: ${args.old},new:${args.new}")
        // This calls super directly, so the PC_MINI_GAME filter above is skipped and every
        // game-type change resets the base with the fixed state (false, 0).
        super.onChannelChatEmotionStateChangeEvent(ChannelChatEmotionState(false, 0))
    }

    private val tag = "ElvoDexChatView"
    private var subscription: Disposable? = null

    // Adjusts margins and fading edge of the chat list for the current room display type.
    private fun updateLayoutForRoomType(e: ActivityBarVisibility) {
        val currentRoomId = GameCenterDispatcher.instance.currentRoomInfo().roomId()
        val layoutConfig = GameCenterDispatcher.instance.currentRoomInfo().layoutConfig()
        val roomDisplayType =
            ChannelModelLocator.instance.resolveRoomDisplayType(currentRoomId, layoutConfig)
        LogUtil.info(
            tag,
            "notifyChangeLayoutSubject success roomDisplayType:" + roomDisplayType
        )
        // The else branch runs only when the type is PC_MINI_GAME, so its != NONE test always
        // holds there. A null type changes nothing and only logs.
        if (roomDisplayType != null && roomDisplayType != RoomDisplayType.PC_MINI_GAME) {
            (mChatViewRoot?.layoutParams as? FrameLayout.LayoutParams)?.apply { topMargin = 0 }
            (mChatViewRoot?.layoutParams as? FrameLayout.LayoutParams)?.apply { bottomMargin = 0 }
            context?.resources?.getDimension(R.dimen.drbase_pc_room_chat_view_fading_edge_length)
                ?.toInt()?.let { scrollHeight ->
                    mChatView?.setFadingEdgeLength(scrollHeight)
                }
            // The base sees the activity-bar change only in rooms that are not PC_MINI_GAME.
            super.onActViewVisibleChange(e)
        } else if (roomDisplayType != null && roomDisplayType != RoomDisplayType.NONE) {
            (mChatViewRoot?.layoutParams as? FrameLayout.LayoutParams)?.apply {
                rightMargin = DensityUtils.dpToPx(context, 8f)
            }
            (mChatViewRoot?.layoutParams as? FrameLayout.LayoutParams)?.apply { topMargin = 0 }
            (mChatViewRoot?.layoutParams as? FrameLayout.LayoutParams)?.apply { bottomMargin = 0 }
            context?.resources?.getDimension(R.dimen.drbase_mini_game_chat_view_fading_edge_length)
                ?.toInt()?.let { scrollHeight ->
                    mChatView?.setFadingEdgeLength(scrollHeight)
                }
            val zwSwitchConfig: SwitchConfig? = DartsApi.getDartsNullable(ZwSwitchProvider::class.java)?.getZWSwitchConfig()
            // This is false when the provider or its config is absent.
            val isPlusChatNotifyRequestLayout = zwSwitchConfig?.isPlusChatNotifyRequestLayout ?: false
            if (isPlusChatNotifyRequestLayout) {
                if (mAdapter != null && mChatView != null) {
                    val firstVisibleIndex = mChatView!!.firstVisibleIndex
                    // The range runs from the first visible item to the end of the list. For
                    // example, with 40 items and first visible index 10, items 10 to 39 (30 items)
                    // are refreshed before the relayout.
                    mAdapter!!.refreshItemRange(firstVisibleIndex, mAdapter!!.itemCount - firstVisibleIndex)
                    mChatView!!.requestLayout()
                }
            } else {
                mChatView?.requestLayout()
            }
        }
        LogUtil.info(
            tag,
            "bottomMargin: ${(mChatView?.layoutParams as? FrameLayout.LayoutParams)?.bottomMargin}"
        )
    }

    override fun onCreate() {
        super.onCreate()
        RoundLiveTypeLock.bind(mAdapter)
        // Disposing first keeps a repeated onCreate from leaving two subscribers that would each
        // apply the layout.
        subscription?.dispose()
        // throttleLast emits only the newest value in each 300 ms window. For example, changes at
        // 0, 100 and 250 ms give one update with the 250 ms value. Because the subject is a
        // BehaviorSubject, a value pushed before onCreate is replayed to this subscriber.
        subscription = visibleSubject!!.throttleLast(300, TimeUnit.MILLISECONDS)
            .onTerminateDetach()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                updateLayoutForRoomType(it)
            }) {
                // An error ends the subscription, so layout updates stop until onCreate subscribes
                // again.
                LogUtil.info(tag, "notifyChangeLayoutSubject   failed")
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        RoundLiveTypeLock.release()
        if (subscription?.isDisposed == false) subscription?.dispose()
        // Clearing the reference lets a later onCreate start from no subscription.
        subscription = null
    }

    private var eventBinder: EventBinder? = null

    override fun onEventBind() {
        super.onEventBind()
        // The binder is created once. Unbinding does not clear it, so the same instance is rebound
        // later.
        if (eventBinder == null) {
            eventBinder = RivalSidHolder()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    /**
     * The subject exists from construction, so visibility changes that arrive before onCreate are
     * kept, and the latest one is applied once subscribed.
     */
    private var visibleSubject: BehaviorSubject<ActivityBarVisibility>? = BehaviorSubject.create()
}
