package com.yy.dreamer.zensatra.live

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.GameType
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.plugin.fennero.core.pk.SeltaLixApi
import com.yy.mobile.util.log.Logger

/**
 * The cached layout config decides when it exists. SeltaLixApi is consulted only when that
 * cache is null.
 */
fun detectSameScreenPkMode(): Boolean {
    LogInjectManager.info("Inject_SameScreenPkDetectorKt", "detectSameScreenPkMode")
    val layoutConfig = GameCenterDispatcher.getInstance().cacheLayoutConfig
    if (layoutConfig != null) {
        // True only when both checks hold: the game type is VOICE_Pk and the pk mode is 2.
        return layoutConfig.gameType == GameType.VOICE_Pk.value && layoutConfig.pkMode == 2
    }
    Logger.info("SameScreenPkDetector", "detectSameScreenPkMode: cacheLayoutConfig unavailable, fallback to ISeltaLixCore")
    val iSeltaLixCore = DartsApi.getDartsNullable(SeltaLixApi::class.java)
    // If no SeltaLixApi is registered, the result is false.
    val z = iSeltaLixCore != null && iSeltaLixCore.pkSceneType == 2
    Logger.debug("SameScreenPkDetector", "detectSameScreenPkMode=$z")
    return z
}
