package com.duowan.mobile.basemedia.watchlive.newslide

import android.os.Bundle

/**
 * Stand-in for the host's live-slide model: the channel of a room in the pager and the arguments
 * that open it.
 */
class LiveSlideModel(val channelInfo: SlideChannelInfo, private val arguments: Bundle = Bundle()) {
    fun toBundle(): Bundle = arguments
}

/** Stand-in for the channel of a live-slide model. */
class SlideChannelInfo(val sid: Long, val ssid: Long)
