package com.yy.dreamer.zensatra.live;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.dispatcher.GameCenterDispatcher;
import com.duowan.mobile.dispatcher.model.GameType;
import com.duowan.mobile.dispatcher.model.LayoutConfig;
import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.mobile.plugin.fennero.core.pk.SeltaLixApi;
import com.yy.mobile.util.log.Logger;

public abstract class SameScreenPkDetectorKt {
    /**
     * The cached layout config decides when it exists. SeltaLixApi is consulted only when that
     * cache is null.
     */
    public static final boolean detectSameScreenPkMode() {
        LogInjectManager.info("Inject_SameScreenPkDetectorKt", new Object[]{"detectSameScreenPkMode"});
        LayoutConfig layoutConfig = GameCenterDispatcher.Companion.getInstance().getCacheLayoutConfig();
        if (layoutConfig != null) {
            // True only when both checks hold: the game type is VOICE_Pk and the pk mode is 2.
            return layoutConfig.getGameType() == GameType.VOICE_Pk.getValue() && layoutConfig.getPkMode() == 2;
        }
        Logger.info("SameScreenPkDetector", "detectSameScreenPkMode: cacheLayoutConfig unavailable, fallback to ISeltaLixCore");
        SeltaLixApi iSeltaLixCore = (SeltaLixApi) DartsApi.getDartsNullable(SeltaLixApi.class);
        // If no SeltaLixApi is registered, the result is false.
        boolean z = iSeltaLixCore != null && iSeltaLixCore.getPkSceneType() == 2;
        Logger.debug("SameScreenPkDetector", "detectSameScreenPkMode=" + z);
        return z;
    }
}
