/*
 * Supplies the player layout for same-screen PK rooms, and isHit accepts only
 * PC_SKILL_SAME_SCREEN_PK_VIDEO. getParam builds one full-screen view offset by the
 * VideoSizeHelper margins and splits it into left and right halves. It packs the halves, the
 * background bitmap and the full view into a VideoPlayerParam. getBgBitmap only logs the call and
 * defers to the interface default.
 */
package video.playerparam

import android.graphics.Bitmap
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.mobile.plugin.fennero.video.helper.VideoSizeHelper
import com.yy.mobile.util.log.Logger
import paramprovider.VideoPlayerParamProvider
import videoparam.VideoPlayerParam
import videoparam.VideoViewParam

class SameScreenPkPlayerParamProvider : VideoPlayerParamProvider {

    override fun getBgBitmap(layoutParam: VideoViewParam): Bitmap? {
        LogInjectManager.info("Inject_SameScreenPkVideoPlayerParamProvider", arrayOf<Any>("getBgBitmap", layoutParam))
        return super.getBgBitmap(layoutParam)
    }

    override fun getParam(): VideoPlayerParam {
        LogInjectManager.info("Inject_SameScreenPkVideoPlayerParamProvider", arrayOf<Any>("getParam"))
        val playerWidth = VideoSizeHelper.getScreenWidth()
        val playerHeight = VideoSizeHelper.getScreenHeight()

        // 播放器大小 = 屏幕大小
        val marginX = VideoSizeHelper.getMarginX()
        val marginY = VideoSizeHelper.getMarginY()
        val layoutParam = VideoViewParam(
                playerWidth,
                playerHeight,
                marginX,
                marginY,
                0
        )

        // 将视频分为左右两半
        val halfWidth = playerWidth / 2
        // Both halves share the full height and the same y; only x and the last argument (0 left,
        // 1 right) differ. With a 1080-wide screen, halfWidth is 540, so the left view starts at
        // marginX and the right one at marginX + 540.
        val layoutParams = arrayOf(
                VideoViewParam(halfWidth, playerHeight, layoutParam.x, layoutParam.y, 0), // 左侧
                VideoViewParam(halfWidth, playerHeight, layoutParam.x + halfWidth, layoutParam.y, 1) // 右侧
        )

        // The background is requested for the whole view rather than for either half, so it spans
        // both sides.
        val backgroundImage = getBgBitmap(layoutParam)
        Logger.i("SameScreenPkVideoPlayerParamProvider", "getParam: playerSize=${playerWidth}x${playerHeight}, halfWidth=$halfWidth, margin=(${marginX},${marginY})")
        return VideoPlayerParam(layoutParams, backgroundImage, layoutParam)
    }

    override fun isHit(type: RoomDisplayType): Boolean {
        LogInjectManager.info("Inject_SameScreenPkVideoPlayerParamProvider", arrayOf<Any>("isHit", type))
        return type == RoomDisplayType.PC_SKILL_SAME_SCREEN_PK_VIDEO
    }
}
