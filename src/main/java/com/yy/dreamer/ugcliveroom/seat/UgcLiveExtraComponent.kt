/*
 * Covers the live video with a background view, a loading indicator and a sound toggle, and warns
 * with a toast when the network is lost. onViewCreated sets the first state from whether video is
 * already playing, then registers the component with ChannelMicQueueManager and NetworkUtils.
 * onDestroyView removes both registrations and any pending network check. A first-frame bus event
 * hides the cover and the loading indicator, and a LOADING or STOP play status shows them again.
 * The sound button appears only when the audit config's soundBtnDisable is 0, and updateSoundBtn
 * redraws its icon from the player's current audio state.
 */
package com.yy.dreamer.ugcliveroom.seat

import micqueue.ChannelMicQueueManager
import videoevent.FirstFrameSeeEvent
import roomdetail.RoomDetailInfoEvent2
import ugc.liveroom.event.UgcLiveExtraEventProxy
import joinchannel.JoinChannelArgs
import audit.AuditConfigService
import leavechannel.LeaveChannelArgs
import servicelocator.ServiceLocator
import playinfo.PlayInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.basemedia.watchlive.template.watch.WatchMixCapability
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.event.EventBinder
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.plugin.fennero.video.helper.VideoViewHelper
import com.yy.mobile.sdkwrapper.flowmanagement.base.audience.playstatus.VideoPlayStatus
import com.yy.mobile.sdkwrapper.flowmanagement.base.audience.playstatus.VideoPlayStatusListener
import com.yy.mobile.util.NetworkUtils
import com.yy.mobile.util.log.Logger
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import com.yy.peiwan.util.DialogLauncher

class UgcLiveExtraComponent : BaseRoomComponent(), VideoPlayStatusListener, NetworkUtils.NetworkListener {

    private val TAG = UgcLiveExtraComponent::class.java.simpleName

    /**
     * These views are looked up in onViewCreated and are null before that, so every access uses a
     * safe call.
     */
    private var bgView: View? = null
    private var soundLayout: View? = null
    private var soundIv: ImageView? = null

    /**
     * Created on the first onEventBind and reused on later binds; it is unbound in onEventUnBind.
     */
    private var mEventBinder: EventBinder? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogInjectManager.info(
            "Inject_UgcLiveExtraComponent",
            arrayOf<Any?>("onCreateView", inflater, container, savedInstanceState)
        )
        // Inflated with attachToRoot false, so the container, not this call, attaches the view.
        return inflater.inflate(R.layout.drbase_fragment_ugc_video_sound, container, false)
    }

    override fun onDestroyView() {
        LogInjectManager.info("Inject_UgcLiveExtraComponent", arrayOf<Any?>("onDestroyView"))
        super.onDestroyView()
        Logger.debug(TAG, "onDestroyView")
        // Undoes the registrations made at the end of onViewCreated and drops any queued network
        // check, so it cannot run after the view is gone.
        ChannelMicQueueManager.removeListener(this)
        NetworkUtils.removeNetworkListener(this)
        YYTaskExecutor.removeCallbacks(noNetworkRunnable)
    }

    /**
     * The join, leave and room-detail callbacks only log here and do not call the superclass.
     */
    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
        LogInjectManager.info("Inject_UgcLiveExtraComponent", arrayOf<Any?>("onJoinChannelSuccess", args))
    }

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        LogInjectManager.info("Inject_UgcLiveExtraComponent", arrayOf<Any?>("onLeaveCurrentChannel", args))
    }


    override fun onEventBind() {
        LogInjectManager.info("Inject_UgcLiveExtraComponent", arrayOf<Any?>("onEventBind"))
        super.onEventBind()
        // The null check means a second bind after an unbind reuses the same binder instead of
        // making a new one.
        if (mEventBinder == null) {
            mEventBinder = UgcLiveExtraEventProxy()
        }
        mEventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        LogInjectManager.info("Inject_UgcLiveExtraComponent", arrayOf<Any?>("onEventUnBind"))
        super.onEventUnBind()
        mEventBinder?.unBindEvent()
    }

    @BusEvent(busName = "FlowRxBus", busType = 1, mainThread = true)
    fun onFirstFrameSee(event: FirstFrameSeeEvent) {
        LogInjectManager.info("Inject_UgcLiveExtraComponent", arrayOf<Any?>("onFirstFrameSee", event))
        Logger.debug(TAG, "onFirstFrameSee")
        // A missing service or config makes this null == 0, which is false, so the button stays
        // hidden; only an explicit 0 shows it.
        val isShowSound =
            ServiceLocator.getService(AuditConfigService::class.java)?.voiceLiveConfig?.soundBtnDisable == 0
        if (isShowSound) {
            soundLayout?.visibility = View.VISIBLE
            updateSoundBtn()
        }

        // The cover and the loading indicator are hidden whether or not the sound button is shown.
        bgView?.visibility = View.GONE
        hideLoading()
    }

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {
        LogInjectManager.info("Inject_UgcLiveExtraComponent", arrayOf<Any?>("onRoomDetailInfoEvent", args))
    }

    override fun onPlayStatusChanged(playInfo: PlayInfo?, videoPlayStatus: VideoPlayStatus?) {
        LogInjectManager.info(
            "Inject_UgcLiveExtraComponent",
            arrayOf<Any?>("onPlayStatusChanged", playInfo, videoPlayStatus)
        )
        Logger.debug(TAG, "onPlayStatusChanged videoPlayStatus: $videoPlayStatus, playInfo: $playInfo")
        // Any other status leaves the overlay as it is, so once shown it is cleared only by the
        // next first-frame event.
        if (videoPlayStatus == VideoPlayStatus.LOADING || videoPlayStatus == VideoPlayStatus.STOP) {
            bgView?.visibility = View.VISIBLE
            showLoading()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogInjectManager.info(
            "Inject_UgcLiveExtraComponent",
            arrayOf<Any?>("onViewCreated", view, savedInstanceState)
        )
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(TAG, "onViewCreated")
        bgView = view.findViewById(R.id.fl_video_bg)
        soundLayout = view.findViewById(R.id.bl_video_sound)
        soundIv = view.findViewById(R.id.iv_video_sound)

        // When video is already playing, this branch sets the same state as onFirstFrameSee;
        // otherwise it sets the same state as the LOADING branch of onPlayStatusChanged.
        val hasVideoPlaying = ChannelMicQueueManager.hasVideoPlaying()
        Logger.debug(TAG, "hasVideoPlaying: $hasVideoPlaying")
        if (hasVideoPlaying) {
            // 展示声音类型按钮
            val isShowSound =
                ServiceLocator.getService(AuditConfigService::class.java)?.voiceLiveConfig?.soundBtnDisable == 0
            if (isShowSound) {
                soundLayout?.visibility = View.VISIBLE
                updateSoundBtn()
            }

            bgView?.visibility = View.GONE
        } else {
            // The button is hidden explicitly here, and onFirstFrameSee can show it later.
            soundLayout?.visibility = View.GONE

            bgView?.visibility = View.VISIBLE
            showLoading()
        }
        soundLayout?.setOnClickListener {
            LogInjectManager.info(
                "Inject_UgcLiveExtraComponent",
                arrayOf<Any?>("onViewCreated\$lambda-0", this@UgcLiveExtraComponent, it)
            )
            // Clicks that DialogLauncher.isFastClick(500L) reports as fast are ignored.
            if (!DialogLauncher.isFastClick(500L)) {
                // 点击声音按钮，切换播放器声音开关
                val isPlayerAudioEnable =
                    ServiceLocator.getService(WatchMixCapability::class.java)?.isPlayerAudioEnable() ?: true
                Logger.debug(TAG, "soundLayout setOnClickListener isPlayerAudioEnable: $isPlayerAudioEnable")
                ServiceLocator.getService(WatchMixCapability::class.java)?.setPlayerAudioEnable(!isPlayerAudioEnable)
                updateSoundBtn()
            }
        }
        // Deferred to the view's message queue instead of running inside onViewCreated.
        view.post {
            LogInjectManager.info("Inject_UgcLiveExtraComponent", arrayOf<Any?>("onViewCreated\$lambda-1", view))
            VideoViewHelper(view)
        }
        // Registered last; onDestroyView removes both listeners.
        ChannelMicQueueManager.addListener(this)
        NetworkUtils.addNetworkListener(this)
    }

    private fun updateSoundBtn() {
        LogInjectManager.info("Inject_UgcLiveExtraComponent", arrayOf<Any?>("updateSoundBtn"))
        // Defaults to true when the service is missing, so the sound icon is drawn.
        val isPlayerAudioEnable =
            ServiceLocator.getService(WatchMixCapability::class.java)?.isPlayerAudioEnable() ?: true
        Logger.debug(TAG, "updateSoundBtn isPlayerAudioEnable: $isPlayerAudioEnable")
        soundIv?.setImageResource(
            if (isPlayerAudioEnable) {
                R.drawable.drbase_ic_video_sound
            } else {
                R.drawable.drbase_ic_video_mute
            }
        )
    }

    /**
     * Checks the network once each time it runs. Only an unavailable network gives a toast, and a
     * restored one shows nothing. networkStatus is only logged.
     */
    private val noNetworkRunnable: Runnable = Runnable {
        LogInjectManager.info(
            "Inject_UgcLiveExtraComponent",
            arrayOf<Any?>("noNetworkRunnable\$lambda-2", this@UgcLiveExtraComponent)
        )
        val networkStatus = NetworkUtils.getNetworkStatus(context)
        val networkEnable = NetworkUtils.isNetworkAvailable(context)
        Logger.debug(TAG, "networkUpdate networkStatus: $networkStatus, networkEnable: $networkEnable")
        if (!networkEnable) {
            ToastUtil.showToast("网络不可用，请检查网络连接后重试", true)
        }
    }

    override fun networkUpdate() {
        LogInjectManager.info("Inject_UgcLiveExtraComponent", arrayOf<Any?>("networkUpdate"))
        Logger.debug(TAG, "networkUpdate")
        // Removing the runnable before reposting it keeps at most one check pending. For example,
        // updates at 0 ms and 300 ms lead to a single check at 800 ms.
        YYTaskExecutor.removeCallbacks(noNetworkRunnable)
        YYTaskExecutor.postDelayed(noNetworkRunnable, 500L)
    }

}
