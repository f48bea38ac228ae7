package com.duowan.mobile.basemedia.watchlive.daltezo.layoutparser

import android.content.Context
import com.duowan.mobile.basemedia.watchlive.VideoLayoutMode
import com.yy.mobile.sdkwrapper.flowmanagement.base.entity.VideoSizeInfo
import layoutrect.LayoutRect
import videolayout.VideoLayoutParser
import videoview.VideoView

/**
 * Stand-in for the host watch-live module's layout parser base: the module asks each parser of the
 * room in turn whether it takes the streams (intercept), then for the video's rectangle and the
 * views of its streams.
 */
abstract class LayoutParser : VideoLayoutParser {
    abstract fun getVideoLayoutMode(): VideoLayoutMode
    abstract fun getLogTag(): String
    abstract fun getLianMaiType(): Int
    abstract fun calculateVideoViewRect(context: Context?, sizeInfo: VideoSizeInfo?): LayoutRect
    abstract fun calculateMediaVideoViewSiteCompat(context: Context?, sizeInfo: VideoSizeInfo): List<VideoView>

    protected fun createVideoView(uid: Long, sid: Long, width: Int, height: Int, index: Int): VideoView =
        VideoView(uid, sid, width, height, index)
}

/** Stand-in for the host watch-live module's factory of a room's layout parsers (scrambled name). */
interface ChannelMicQueueManager {
    fun onCreateParsers(): MutableList<VideoLayoutParser>
}
