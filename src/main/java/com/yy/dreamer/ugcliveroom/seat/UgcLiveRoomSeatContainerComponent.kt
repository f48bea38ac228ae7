/*
 * Hosts the live video player inside the seat container and picks one of two player fragments for
 * the fl_video_view slot. ensureVideoComponents asks WatchMixCapability whether mix play is
 * possible. It then adds a UgcLiveMixComponent or a UgcLiveOriginComponent and clears the
 * reference to the other. It is triggered by view creation, by the first join-channel success, by
 * live strategy events and by thunder download init events. Leaving the channel removes both
 * fragments and resets the join flag so the next join runs again. Events reach this component
 * through an event proxy that is bound in onEventBind and unbound in onEventUnBind.
 */
package com.yy.dreamer.ugcliveroom.seat

import servicelocator.ServiceLocator
import thunder.ThunderDownloadInitEvent
import zensatra.video.VoiceVideoPlayerHelper
import ugc.liveroom.event.UgcLiveRoomSeatContainerEventProxy
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs
import roomdetail.RoomDetailInfoEvent2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.basemedia.watchlive.template.watch.WatchMixCapability
import com.duowan.mobile.basemedia.watchlive.template.watch.strategy.LiveStrategyEvent
import com.yy.android.sniper.api.event.EventBinder
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.plugin.fennero.ui.dlc.FragmentUtils
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.util.KtExtentionsUtil

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 座位容器，承载视频播放组件
 *
 */
class UgcLiveRoomSeatContainerComponent : BaseRoomComponent() {

    companion object {
        private const val TAG = "UgcLiveRoomSeatContainerComponent"
    }

    /**
     * After ensureVideoComponents returns, exactly one of these two is non-null; after
     * removeVideoFragment, both are null.
     */
    private var originComponent: UgcLiveOriginComponent? = null
    private var mixComponent: UgcLiveMixComponent? = null

    private var eventBinder: EventBinder? = null

    /**
     * Makes the join process run once per join: onJoinChannelSuccess sets it, and leaveChannel
     * clears it.
     */
    private val isJoinedChannel = AtomicBoolean(false)


    private fun ensureVideoComponents() {
        // A missing service is treated as not mixable, so the origin component is the default.
        val isMix = ServiceLocator.getService(
            WatchMixCapability::class.java
        )?.canMixPlay() ?: false
        Logger.info(
            TAG,
            "ensureVideoComponents canMixPlay: $isMix, originLiveComponent: $originComponent, tordeRenComponent: $mixComponent"
        )
        if (isMix) {
            originComponent = null
            // Returns early when a mix fragment already exists, so repeated triggers do not stack
            // fragments. For example, onViewCreated followed by onLiveStrategyEvent leaves a
            // single mix fragment.
            mixComponent?.also {
                return
            }
            Logger.info(TAG, "ensureVideoComponents create VoiceWatchMixComponent")
            mixComponent = UgcLiveMixComponent()
            FragmentUtils.addFragment(
                childFragmentManager,
                mixComponent!!,
                R.id.fl_video_view,
                true
            )
        } else {
            mixComponent = null
            // Same early return for the origin path: an existing origin fragment is kept, not
            // recreated.
            originComponent?.also {
                return
            }
            Logger.info(TAG, "ensureVideoComponents create VoiceWatchLiveComponent")
            originComponent = UgcLiveOriginComponent()
            FragmentUtils.addFragment(
                childFragmentManager,
                originComponent!!,
                R.id.fl_video_view,
                true
            )
        }
    }

    private fun leaveChannel() {
        //离开容器关闭视频
        removeVideoFragment()
        isJoinedChannel.set(false)
    }


    private fun onJoinChannelProcess() {

        Logger.info(
            TAG,
            "onJoinChannelProcess"
        )
        ensureVideoComponents()
    }

    /**
     * Removes whichever fragments are present, then drops both references so the next
     * ensureVideoComponents call builds a fresh one.
     */
    private fun removeVideoFragment() {
        originComponent?.also {
            FragmentUtils.removeFragment(
                childFragmentManager,
                it
            )
        }
        mixComponent?.also {
            FragmentUtils.removeFragment(
                childFragmentManager,
                it
            )
        }
        originComponent = null
        mixComponent = null
    }


    /**
     * 加入频道成功
     *
     */
    @Suppress("unused")
    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
        Logger.info(
            TAG,
            "onJoinChannelSuccess() called with: args = $args , isJoinedChannel: ${isJoinedChannel.get()}"
        )
        // getAndSet returns the previous value. The first success sees false, stores true and
        // proceeds; a repeated success sees true and is skipped until a leave.
        if (!isJoinedChannel.getAndSet(true)) {
            onJoinChannelProcess()

        }

    }

    /**
     * 退出频道
     */
    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        Logger.info(
            TAG,
            "onLeaveCurrentChannel"
        )
        // Clears the flag as well as the video, so a later onJoinChannelSuccess recreates the
        // player.
        leaveChannel()

    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
    }

    /**
     * 拉流流程，选择视频播放器如何播放
     */
    @Suppress("unused")
    fun onLiveStrategyEvent(event: LiveStrategyEvent) {
        Logger.info(
            TAG,
            "onLiveStrategyEvent"
        )
        ensureVideoComponents()

    }

    @Suppress("unused")
    fun onThunderDownloadInitEvent(event: ThunderDownloadInitEvent) {
        Logger.info(
            TAG,
            "onThunderDownloadInitEvent"
        )
        ensureVideoComponents()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.drbase_fragment_ugc_live_seat_container,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.info(
            TAG,
            "onDestroyView"
        )
    }

    override fun onEventBind() {
        super.onEventBind()
        // The proxy is created once and reused across later bind and unbind cycles.
        if (eventBinder == null) {
            eventBinder = UgcLiveRoomSeatContainerEventProxy()
        }
        eventBinder!!.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Logger.info(
            TAG,
            "onViewCreated"
        )

        // Adds 10 dp of top padding, converted to pixels, above the video area.
        view.setPadding(0, KtExtentionsUtil.dpToPx(10).toInt(), 0, 0)

        // 设置 fl_video_view 的高度
        view.findViewById<View>(R.id.fl_video_view)?.apply {
            val params = this.layoutParams
            // The video area's height comes from the player helper, not from the layout file.
            params.height = VoiceVideoPlayerHelper.INSTANCE.getUgcLiveVideoHeight()
        }
        // Builds the player as soon as the view exists, whether or not a channel has been joined.
        ensureVideoComponents()
    }

}
