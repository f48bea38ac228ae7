package com.duowan.mobile.basemedia.watchlive.template.watch.daltezo

import com.yy.mobile.sdkwrapper.flowmanagement.base.entity.VideoScaleMode
import layoutrect.LayoutRect

/** Stand-in for the host watch-live module's rectangle of one stream: whose, how it is scaled. */
class DalteZoRect : LayoutRect() {
    var scaleMode: VideoScaleMode = VideoScaleMode.ASPECT_FIT
    var uid: Long = 0L
    var sid: Long = 0L

    override fun toString() = "DalteZoRect(uid=$uid, sid=$sid, ${width}x$height, $scaleMode)"
}
