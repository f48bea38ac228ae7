/*
 * Supplies the player layout for UGC game-live rooms, and isHit accepts only
 * PC_SKILL_UGC_GAME_LIVE. getParam sizes a single view from the UGC live width and height given by
 * VoiceVideoPlayerHelper and places it at the VideoSizeHelper margins. It returns that view both
 * as the overall layout and as the only entry of the per-view array, with the default background
 * from getBgBitmap.
 */
package video.playerparam

import android.graphics.Bitmap
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.mobile.plugin.fennero.video.helper.VideoSizeHelper
import paramprovider.VideoPlayerParamProvider
import zensatra.video.VoiceVideoPlayerHelper
import videoparam.VideoPlayerParam
import videoparam.VideoViewParam

class UgcLivePlayerParamProvider : VideoPlayerParamProvider {

    override fun getBgBitmap(layoutParam: VideoViewParam): Bitmap? {
        LogInjectManager.info("Inject_UgcLiveVideoPlayerParamProvider", arrayOf<Any>("getBgBitmap", layoutParam))
        return super.getBgBitmap(layoutParam)
    }

    override fun getParam(): VideoPlayerParam {
        LogInjectManager.info("Inject_UgcLiveVideoPlayerParamProvider", arrayOf<Any>("getParam"))
        val weldaZoWidth = VoiceVideoPlayerHelper.INSTANCE.getUgcLiveVideoWidth()
        val weldaZoHeight = VoiceVideoPlayerHelper.INSTANCE.getUgcLiveVideoHeight()

        val layoutParam = VideoViewParam(
                weldaZoWidth,
                weldaZoHeight,
                VideoSizeHelper.getMarginX(),
                VideoSizeHelper.getMarginY(),
                0
        )
        // The one child view copies the outer view's size and position exactly, so the video fills
        // the whole layout area.
        val layoutParams = arrayOf(
                VideoViewParam(weldaZoWidth, weldaZoHeight, layoutParam.x + 0, layoutParam.y + 0, 0)
        )

        val backgroundImage = getBgBitmap(layoutParam)
        return VideoPlayerParam(layoutParams, backgroundImage, layoutParam)
    }

    override fun isHit(type: RoomDisplayType): Boolean {
        LogInjectManager.info("Inject_UgcLiveVideoPlayerParamProvider", arrayOf<Any>("isHit", type))
        return when (type) {
            RoomDisplayType.PC_SKILL_UGC_GAME_LIVE -> true
            else -> false
        }
    }

}
