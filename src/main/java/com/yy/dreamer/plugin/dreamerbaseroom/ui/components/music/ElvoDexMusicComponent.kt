/*
 * Hosts the audio-effect shortcut floating view inside the room's music area and keeps its
 * visibility in step with the LiveStreamService floating-widget open status. onViewCreated creates
 * the view from the service, adds it hidden to fill the container, then applies the current
 * status. Status-change events apply it again, while a sub-channel change or leaving the channel
 * hides it. When it turns visible and the service's isNeedReportFloatingViewShow flag is set, a
 * statistic event is sent and the flag is cleared.
 */
package com.yy.dreamer.plugin.dreamerbaseroom.ui.components.music

import app.meltavo.callback.LiveStreamService
import app.meltavo.holder.AudioEffectFloatWidgetStatusChangeEventArgs
import roomdetail.RoomDetailInfoEvent2 as RoomDetailInfoEventArgs
import joinchannel.JoinChannelArgs as JoinChannelEvent
import channelargs.ChannelChangeArgs as SubChannelChangeEvent
import leavechannel.LeaveChannelArgs as LeaveChannelEvent
import statistic.StatisticService as StatisticReporter
import servicelocator.ServiceLocator
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.common.meltavo.bean.AudioEffectFloatWidgetState
import com.yy.common.meltavo.biz.ui.widget.AudioEffectShortCutFloatingViewContainer
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.ui.components.music.ChannelMusicComponent
import com.yy.mobile.util.log.Logger
import elvodex.music.ElvoDexMusicEventProxy

class ElvoDexMusicComponent : ChannelMusicComponent() {

    companion object

    private var floatingView: View? = null

    private var eventBinder: EventBinder? = null

    /**
     * Hides the view before switching. It shows again only when the next status-change event
     * arrives.
     */
    override fun onChangeSubChannelBefore(args: SubChannelChangeEvent) {
        super.onChangeSubChannelBefore(args)
        floatingView?.visibility = View.INVISIBLE
    }

    override fun onJoinChannelSuccess(args: JoinChannelEvent) {
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelEvent) {
        floatingView?.visibility = View.INVISIBLE
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEventArgs) {
    }

    fun onAudioEffectFloatWidgetStatusChangeEvent(args: AudioEffectFloatWidgetStatusChangeEventArgs) {
        Logger.debug("ElvoDexMusicComponent", "onAudioEffectFloatWidgetStatusChangeEvent state=" + args.state)
        updateFloatingViewVisibility()
    }

    /**
     * OPEN shows the view, and any other status hides it. Reporting happens only on a transition
     * from INVISIBLE. For example, with OPEN status, an INVISIBLE view and the flag true, it
     * reports, clears the flag, then shows the view. If the view is already VISIBLE, it skips the
     * report.
     */
    private fun updateFloatingViewVisibility() {
        val islandState =
            ServiceLocator.get(LiveStreamService::class.java).floatingWidgetOpenStatus
        if (islandState.status == AudioEffectFloatWidgetState.OPEN.status) {
            if (floatingView?.visibility == View.INVISIBLE) {
                val dartsLiveStreamService = DartsApi.getDartsNullable(
                    LiveStreamService::class.java
                ) as LiveStreamService?
                if (dartsLiveStreamService != null && dartsLiveStreamService.isNeedReportFloatingViewShow) {
                    val statisticReporter =
                        ServiceLocator.get(StatisticReporter::class.java)
                    // Sends the event with an empty parameter map. The call is skipped when no
                    // reporter is found.
                    statisticReporter?.sendEventStatistic("60141448", "n2212", emptyMap())

                    (DartsApi.getDartsNullable(
                        LiveStreamService::class.java
                    ) as LiveStreamService?)?.isNeedReportFloatingViewShow = false
                }
            }
            floatingView?.visibility = View.VISIBLE
        } else {
            floatingView?.visibility = View.INVISIBLE
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Calls release only when the created view is the shortcut container type.
        if (floatingView is AudioEffectShortCutFloatingViewContainer) {
            (floatingView as AudioEffectShortCutFloatingViewContainer).release()
        }
    }

    override fun onEventBind() {
        super.onEventBind()
        if (eventBinder == null) {
            eventBinder = ElvoDexMusicEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing container leaves the view unattached, but its visibility is still tracked.
        val containView = view.findViewById<FrameLayout>(R.id.channel_music_float)
        floatingView =
            ServiceLocator.get(LiveStreamService::class.java).createAudioEffectShortcutFloatingView(view.context)
        // Starts INVISIBLE so the first OPEN status counts as a transition and can trigger the
        // show report.
        floatingView?.visibility = View.INVISIBLE
        // Both -1 values are MATCH_PARENT, so the floating view fills the container.
        containView?.addView(floatingView, FrameLayout.LayoutParams(-1, -1))
        updateFloatingViewVisibility()
    }
}
