/*
 * Passes same-screen PK audio refresh and host setting updates to the registered SeltaLixCore
 * service, if one is registered. An update sends the switch type as its code and wraps the
 * caller's lambda in a result callback, so the caller gets the service's code and message
 * unchanged.
 */
package com.yy.dreamer.zensatra.samescreenpk.audio

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.plugin.fennero.core.pk.SeltaLixCore
import com.yy.mobile.plugin.fennero.core.pk.SeltaLixResultCallback

internal object DartsSameScreenPkAudioSettingGateway : AudioControlView {
    override fun refresh() {
        LogInjectManager.info("Inject_DartsSameScreenPkAudioSettingGateway", "refresh")
        // Does nothing when no SeltaLixCore is registered.
        DartsApi.getDartsNullable(SeltaLixCore::class.java)?.refreshSameScreenPkSnapshot()
    }

    override fun update(
        uid: Long,
        sid: Long,
        type: AudioSwitchType,
        status: Int,
        callback: (Int, String) -> Unit
    ) {
        LogInjectManager.info("Inject_DartsSameScreenPkAudioSettingGateway", "update", uid, sid, type, status, callback)
        val api = DartsApi.getDartsNullable(SeltaLixCore::class.java)
        // With no service, the callback runs at once with code -2, so the caller still gets an
        // answer instead of waiting.
        if (api == null) {
            callback(-2, "服务异常，请稍后重试")
            return
        }
        api.updateSameScreenPkHostAudioSetting(uid, sid, type.code, status, SettingResultCallback(callback))
    }

    /**
     * Adapts the Kotlin lambda to the service's callback interface.
     */
    private class SettingResultCallback(
        private val callback: (Int, String) -> Unit,
    ) : SeltaLixResultCallback {
        override fun onResult(code: Int, msg: String) {
            LogInjectManager.info("Inject_DartsSameScreenPkAudioSettingGateway\$update\$1", "onResult", code, msg)
            callback(code, msg)
        }
    }
}
