/*
 * Supplies the player layout for the video, cross-PK and team-fight room types that isHit accepts.
 * getParam builds one view sized by the WeldaZo width and height from VoiceVideoPlayerHelper,
 * placed at the VideoSizeHelper margins. It then asks isMidaTiaVideoStatus whether a PK is
 * playing, punishing or stopped in a WeldaZo room, and if so it zeroes the outer view's offsets
 * before fetching the background. Both services are looked up with DartsApi.getDartsNullable, so a
 * missing service counts as false.
 */
package video.playerparam

import android.graphics.Bitmap
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.pk.MidaTiaApi
import com.yy.mobile.plugin.fennero.video.helper.VideoSizeHelper
import paramprovider.VideoPlayerParamProvider
import zensatra.video.VoiceVideoPlayerHelper
import videoparam.VideoPlayerParam
import videoparam.VideoViewParam

class WeldaZoPlayerParamProvider : VideoPlayerParamProvider {

    /**
     * 是否是团战的状态
     */
    private fun isMidaTiaVideoStatus(): Boolean {

        LogInjectManager.info("Inject_WeldaZoPlayerParamProvider", arrayOf<Any>("isMidaTiaVideoStatus"))

        // Any one of the three PK flags being true is enough; a null MidaTiaApi makes every
        // comparison false.
        if (DartsApi.getDartsNullable(MidaTiaApi::class.java)?.isPkPlaying == true
                || DartsApi.getDartsNullable(MidaTiaApi::class.java)?.isPKPunishing == true
                || DartsApi.getDartsNullable(MidaTiaApi::class.java)?.isPKStopped == true
        ) {
            // Even during a PK, true is returned only when the template manager exists and reports
            // a WeldaZo room.
            val templateApi = DartsApi.getDartsNullable(ITemplateManager::class.java)
            return templateApi?.isWeldaZoRoom == true
        }
        return false
    }

    override fun getBgBitmap(layoutParam: VideoViewParam): Bitmap? {
        LogInjectManager.info("Inject_WeldaZoPlayerParamProvider", arrayOf<Any>("getBgBitmap", layoutParam))
        return super.getBgBitmap(layoutParam)
    }

    override fun getParam(): VideoPlayerParam {
        LogInjectManager.info("Inject_WeldaZoPlayerParamProvider", arrayOf<Any>("getParam"))
        val weldaZoWidth = VoiceVideoPlayerHelper.INSTANCE.getWeldaZoWidth()
        val weldaZoHeight = VoiceVideoPlayerHelper.INSTANCE.getWeldaZoHeight()

        val layoutParam = VideoViewParam(
                weldaZoWidth,
                weldaZoHeight,
                VideoSizeHelper.getMarginX(),
                VideoSizeHelper.getMarginY(),
                0
        )
        val layoutParams = arrayOf(
                VideoViewParam(weldaZoWidth, weldaZoHeight, layoutParam.x + 0, layoutParam.y + 0, 0)
        )

        // Only the outer layoutParam is changed, because the child view in layoutParams is a
        // separate object built above. The reset comes before getBgBitmap, so the background is
        // computed with zero offsets.
        if (isMidaTiaVideoStatus()) {
            layoutParam.offsetX = 0f
            layoutParam.offsetY = 0f
        }

        val backgroundImage = getBgBitmap(layoutParam)
        return VideoPlayerParam(layoutParams, backgroundImage, layoutParam)
    }

    override fun isHit(type: RoomDisplayType): Boolean {
        val args = arrayOf<Any>("isHit",type)
        LogInjectManager.info("Inject_WeldaZoPlayerParamProvider", args)
        return when (type) {
            RoomDisplayType.PC_SKILL_VIDEO, RoomDisplayType.PC_SKILL_CROSS_PK_VIDEO, RoomDisplayType.PC_SKILL_TEAM_FIGHT_VIDEO -> true
            else -> false
        }
    }

}
