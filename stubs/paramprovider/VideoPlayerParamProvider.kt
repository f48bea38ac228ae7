package paramprovider

import android.graphics.Bitmap
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import videoparam.VideoPlayerParam
import videoparam.VideoViewParam

/** Stand-in for the host watch-live module's player-layout provider of the display types it hits. */
interface VideoPlayerParamProvider {
    fun getBgBitmap(layoutParam: VideoViewParam): Bitmap? = null
    fun getParam(): VideoPlayerParam
    fun isHit(type: RoomDisplayType): Boolean
}
