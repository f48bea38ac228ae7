/*
 * Decides whether one UGC live stream should use this layout, and sizes that stream's single view.
 * intercept accepts the room only when some audience live info has a buzInfo.lianmaiType equal to
 * getLianMaiType() and the ITemplateManager service reports isUGCLive. calculateVideoViewRect and
 * calculateMediaVideoViewSiteCompat both build the view from the uid and sid in
 * RoomDetailInfoEvent and from ugcLiveVideoWidth and ugcLiveVideoHeight on
 * VoiceVideoPlayerHelper.INSTANCE, so changing the size there changes both results. Each method
 * first records its own name and arguments through LogInjectManager.
 */
package video.layout

import android.content.Context
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.basemedia.watchlive.VideoLayoutMode
import com.duowan.mobile.basemedia.watchlive.daltezo.layoutparser.LayoutParser
import com.duowan.mobile.basemedia.watchlive.template.watch.daltezo.DalteZoRect
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.video.helper.RoomDetailInfoEvent
import com.yy.mobile.sdkwrapper.flowmanagement.base.entity.VideoScaleMode
import com.yy.mobile.sdkwrapper.flowmanagement.base.entity.VideoSizeInfo
import com.yy.mobile.sdkwrapper.flowmanagement.internal.audience.liveinfo.AudienceLiveInfo
import com.yy.mobile.util.log.Logger
import layoutrect.LayoutRect
import zensatra.video.VoiceVideoPlayerHelper
import tv.athena.live.streamaudience.model.LiveInfo
import videoview.VideoView

/**
 * Lays out a single video view for UGC live rooms, sized by VoiceVideoPlayerHelper.INSTANCE.
 */
class UGCLiveVideoLayoutParser : LayoutParser() {

    companion object {
        private const val TAG = "UGCLiveVideoLayoutParser"
    }

    /**
     * Returns UNKNOWN on every call, whatever the room state is.
     */
    override fun getVideoLayoutMode(): VideoLayoutMode {
        LogInjectManager.info("Inject_UGCLiveVideoLayoutParser", arrayOf<Any?>("getVideoLayoutMode"))
        return VideoLayoutMode.UNKNOWN
    }

    override fun getLogTag(): String {
        LogInjectManager.info("Inject_UGCLiveVideoLayoutParser", arrayOf<Any?>("getLogTag"))
        return TAG
    }

    /**
     * isTargetLianMaiType compares each live info's buzInfo.lianmaiType with this 0, so changing
     * it changes which rooms intercept accepts.
     */
    override fun getLianMaiType(): Int {
        LogInjectManager.info("Inject_UGCLiveVideoLayoutParser", arrayOf<Any?>("getLianMaiType"))
        return 0
    }

    override fun intercept(info: VideoSizeInfo?): Boolean {
        LogInjectManager.info("Inject_UGCLiveVideoLayoutParser", arrayOf<Any?>("intercept", info))

        // A null or empty liveInfos list makes this false.
        val isTargetLianMai = isTargetLianMaiType(AudienceLiveInfo.getInstance().liveInfos)
        // Falls back to false when DartsApi has no ITemplateManager, so a missing service never
        // selects this parser.
        val isObbeVia = DartsApi.getDartsNullable(ITemplateManager::class.java)?.isUGCLive ?: false
        Logger.info(TAG, "intercept isTargetLianMaiType: $isTargetLianMai, isUGCLive: $isObbeVia")

        // Both checks must pass; for example, a lianmaiType 0 match with isUGCLive false still
        // returns false.
        return isTargetLianMai && isObbeVia || false
    }

    override fun calculateVideoViewRect(context: Context?, sizeInfo: VideoSizeInfo?): LayoutRect {
        LogInjectManager.info("Inject_UGCLiveVideoLayoutParser", arrayOf<Any?>("calculateVideoViewRect", context, sizeInfo))
        // context and sizeInfo are only logged, so the stream's reported size has no effect on the
        // rect; its width and height come only from the helper.
        val videoRect = DalteZoRect().apply {
            scaleMode = VideoScaleMode.CLIP_TO_BOUNDS
            uid = RoomDetailInfoEvent.getUid()
            sid = RoomDetailInfoEvent.getSid()
            width = VoiceVideoPlayerHelper.INSTANCE.ugcLiveVideoWidth
            height = VoiceVideoPlayerHelper.INSTANCE.ugcLiveVideoHeight
        }
        Logger.info(TAG, "calculateVideoViewRect called, sizeInfo: $sizeInfo, videoRect: $videoRect")
        return videoRect
    }

    override fun calculateMediaVideoViewSiteCompat(context: Context?, sizeInfo: VideoSizeInfo): List<VideoView> {
        LogInjectManager.info(
            "Inject_UGCLiveVideoLayoutParser",
            arrayOf<Any?>("calculateMediaVideoViewSiteCompat", context, sizeInfo)
        )
        Logger.info(getLogTag(), "calculateMediaVideoViewSiteCompat called, sizeInfo = $sizeInfo")
        val results = mutableListOf<VideoView>()

        // Uses the same uid, sid, width and height as calculateVideoViewRect, so the two results
        // agree, and the list always holds exactly one view.
        val firstVideo: VideoView = createVideoView(
            RoomDetailInfoEvent.getUid(),
            RoomDetailInfoEvent.getSid(),
            VoiceVideoPlayerHelper.INSTANCE.ugcLiveVideoWidth,
            VoiceVideoPlayerHelper.INSTANCE.ugcLiveVideoHeight,
            0
        )
        results.add(firstVideo)

        return results
    }

    // True when any live info carries this parser's lianmai type.
    private fun isTargetLianMaiType(liveInfos: List<LiveInfo>?): Boolean {
        LogInjectManager.info("Inject_UGCLiveVideoLayoutParser", arrayOf<Any?>("isTargetLianMaiType", liveInfos))
        // firstOrNull stops at the first match and skips infos whose buzInfo is null; a null list
        // short-circuits through the safe call to null, which gives false.
        return liveInfos?.firstOrNull {
            val buzInfo = it.buzInfo
            buzInfo != null && buzInfo.lianmaiType == getLianMaiType()
        } != null
    }
}
