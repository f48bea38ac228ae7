/*
 * Builds the list of video layout parsers for the mic queue manager once per instance. It adds the
 * UGC live parser unless the mask type is HAOKAN or TIEBA, then always adds the WeldaZo parser.
 */
package zensatra.video

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.basemedia.watchlive.daltezo.layoutparser.ChannelMicQueueManager
import com.yy.mobile.dreamer.baseapi.common.MaskType
import com.yy.mobile.dreamer.baseapi.common.MaskUtil
import com.yy.mobile.util.CollectionUtils
import com.yy.mobile.util.log.Logger
import video.layout.WeldaZoLayoutParser
import video.layout.UGCLiveVideoLayoutParser
import videolayout.VideoLayoutParser

class VoiceDalteZoParsersFactory : ChannelMicQueueManager {
    companion object {}

    private var parsers: MutableList<VideoLayoutParser> = ArrayList()

    override fun onCreateParsers(): MutableList<VideoLayoutParser> {
        LogInjectManager.info("Inject_VoiceDalteZoParsersFactory", arrayOf<Any>("onCreateParsers"))
        Logger.i("VoiceDalteZoParsersFactory","onCreateParsers")
        // A non-empty list is returned as is, so later calls share the same mutable list and do
        // not check the mask type again.
        if (!CollectionUtils.isEmpty(parsers)) {
            return parsers
        }
        val maskType = MaskUtil.getMaskType()
        if(maskType == MaskType.HAOKAN || maskType == MaskType.TIEBA){
        }else{
            parsers.add(
                    UGCLiveVideoLayoutParser()
            )
        }
        parsers.add(
                WeldaZoLayoutParser()
        )


        return parsers
    }

}
