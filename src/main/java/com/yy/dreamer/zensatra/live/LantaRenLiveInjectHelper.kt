package com.yy.dreamer.zensatra.live

import com.yy.dreamer.plugin.liveanchorapi.BizApi
import com.yy.dreamer.plugin.liveanchorapi.LiveApiRegistry
import com.yy.mobile.util.log.Logger

/**
 * Injects voice-room specific BizApi into LiveApiRegistry.
 */
object LantaRenLiveInjectHelper {

    /**
     * One shared instance is reused across injections.
     */
    private val defaultTrace = LantaRenLiveTraceImpl()

    fun injectBizApi(bizImpl: BizApi) {
        Logger.d("LantaRenLiveInjectHelper", "injectBizApi")
        // An already registered trace API is kept; the default is used only when none is
        // registered.
        LiveApiRegistry.inject(LiveApiRegistry.getTraceApi() ?: defaultTrace, bizImpl)
    }
}
