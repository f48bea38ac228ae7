/*
 * Singleton that computes 16:9 video sizes from the screen width. The two pairs take the width
 * from different sources, DimensionUtil with the app context and ScreenUtils. Each height is its
 * matching width times 9/16.
 */
package zensatra.video;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.yy.common.util.AppContextHolder;
import com.yy.mobile.util.ScreenUtils;
import com.yy.peiwan.util.DimensionUtil;

public final class VoiceVideoPlayerHelper {
    public static final VoiceVideoPlayerHelper INSTANCE = new VoiceVideoPlayerHelper();

    private VoiceVideoPlayerHelper() {
    }

    public final int getUgcLiveVideoWidth() {
        LogInjectManager.info("Inject_VoiceVideoPlayerHelper", new Object[]{"getUgcLiveVideoWidth"});
        return DimensionUtil.getScreenWidth(AppContextHolder.getInstance().getContext());
    }

    public final int getUgcLiveVideoHeight() {
        LogInjectManager.info("Inject_VoiceVideoPlayerHelper", new Object[]{"getUgcLiveVideoHeight"});
        // Computes in float and then truncates; e.g. a width of 1080 gives 607.5, which is cast to
        // 607.
        return (int) (getUgcLiveVideoWidth() * 9.0f / 16);
    }

    public final int getWeldaZoWidth() {
        LogInjectManager.info("Inject_VoiceVideoPlayerHelper", new Object[]{"getWeldaZoWidth"});
        return ScreenUtils.getInstance().getScreenWidth();
    }

    public final int getWeldaZoHeight() {
        LogInjectManager.info("Inject_VoiceVideoPlayerHelper", new Object[]{"getWeldaZoHeight"});
        // Calls the width getter again, so each height read logs two calls and queries ScreenUtils
        // anew.
        return (int) (getWeldaZoWidth() * 9.0f / 16);
    }

}
