/*
 * Supplies the watch-live data receivers and player parameter providers, building each list on its
 * first request and returning the same list object afterwards. Receivers and providers come in
 * matching kinds: WeldaZo, same-screen PK and UGC live. Only the receiver list drops the UGC entry
 * for the HAOKAN and TIEBA mask types, and param stores are left to the interface default.
 */
package zensatra.video

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.zensatra.video.datareceiver.SameScreenPkVideoDataReceiver
import com.yy.dreamer.zensatra.video.datareceiver.WeldaZoDataReceiver
import com.yy.dreamer.zensatra.video.datareceiver.UgcLiveVideoDataReceiver
import com.yy.mobile.dreamer.baseapi.common.MaskType
import com.yy.mobile.dreamer.baseapi.common.MaskUtil
import com.yy.mobile.plugin.fennero.video.WatchLiveParamsFactory
import com.yy.mobile.plugin.fennero.video.datareceiver.VideoDataReceiver
import paramprovider.VideoPlayerParamProvider
import video.playerparam.SameScreenPkPlayerParamProvider
import video.playerparam.WeldaZoPlayerParamProvider
import video.playerparam.UgcLivePlayerParamProvider

class VoiceWatchLiveParamsFactory : WatchLiveParamsFactory {
    companion object {}

    private val videoDataReceivers: MutableList<VideoDataReceiver> = ArrayList()
    private val videoParamProviders: MutableList<VideoPlayerParamProvider> = ArrayList()

    override fun getVideoDataReceivers(): MutableList<VideoDataReceiver> {
        LogInjectManager.info("Inject_VoiceWatchLiveParamsFactory", arrayOf<Any>("getVideoDataReceivers"))
        if (videoDataReceivers.isNotEmpty()) {
            return videoDataReceivers
        }

        // The mask type is read only while the list is still empty, so a change after the first
        // call has no effect.
        videoDataReceivers.apply {
            add(WeldaZoDataReceiver())
            add(SameScreenPkVideoDataReceiver())
            val maskType = MaskUtil.getMaskType()
            if(maskType == MaskType.HAOKAN || maskType == MaskType.TIEBA){
            }else{
                add(UgcLiveVideoDataReceiver())
            }

        }
        return videoDataReceivers
    }

    override fun getVideoParamStores() = run {
        LogInjectManager.info("Inject_VoiceWatchLiveParamsFactory", arrayOf<Any>("getVideoParamStores"))
        super.getVideoParamStores()
    }

    override fun getVideoPlayerParamProviders(): MutableList<VideoPlayerParamProvider> {
        LogInjectManager.info("Inject_VoiceWatchLiveParamsFactory", arrayOf<Any>("getVideoPlayerParamProviders"))
        if (videoParamProviders.isNotEmpty()) {
            return videoParamProviders
        }
        // The three providers accept disjoint room display types in isHit, so at most one of them
        // matches any given type, whatever this order.
        videoParamProviders.apply {
            add(WeldaZoPlayerParamProvider())
            add(SameScreenPkPlayerParamProvider()) // 同屏PK
            add(UgcLivePlayerParamProvider())    // 游戏直播
        }
        return videoParamProviders
    }
}
