package com.yy.dreamer.zensatra.live

import skillcore.ZensaTraCore as IZensaTraCore

import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.liveanchorapi.ILivePreValidator
import com.yy.mobile.util.log.Logger

/**
 * 开播前置校验器。
 *
 * 当前只做两件事：
 *   1. 校验 IZensaTraCore 已注册（核心未就绪时给出提示）
 *   2. 非主持时校验当前用户未在候场列表中（避免重复排麦）
 */
class LantaRenPreValidator : ILivePreValidator {

    companion object {}

    /**
     * A null result means validation passed; any string is the message to show the user.
     */
    override suspend fun validate(): String? {
        // Without a registered IZensaTraCore nothing can be checked, so starting is blocked
        // rather than passed.
        val core = DartsApi.getDartsNullable(IZensaTraCore::class.java)
            ?: run {
                Logger.e("LantaRenPreValidator", "validate: IZensaTraCore not registered")
                return "房间核心未就绪"
            }

        // 非主持且已在候场列表中时返回提示，否则校验通过（返回 null）
        var result: String? = null
        if (!core.meIsCompere() && core.meInSeatWaitList()) {
            result = "您已在候场列表中"
        }
        Logger.i("LantaRenPreValidator", "validate result: ${result ?: "passed"}")
        return result
    }
}
