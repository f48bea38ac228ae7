package com.yy.dreamer.zensatra.live

import com.yy.dreamer.plugin.liveanchorapi.BizApi
import com.yy.dreamer.plugin.liveanchorapi.LiveApiRegistry
import com.yy.dreamer.plugin.liveanchorapi.LiveType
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

    /** The beauty phase's BizApi, so that the preview's start request reaches it. */
    fun register(bizImpl: BizApi) = injectBizApi(bizImpl)

    /**
     * The same-screen PK audio forwarding needs a BizApi in the registry: one of the live's context
     * is injected when none is, and removed again only while it is still the injected one.
     */
    private val sameScreenPkAudioGuard = SameScreenPkBizGuard(
        currentBizApi = { LiveApiRegistry.getBizApi() },
        createBizApi = { (LantaRenLiveStarterProvider.getLiveContext() ?: LantaRenLiveContext(1, LiveType.AUDIO)).createBizApi() },
        injectBizApi = ::injectBizApi,
        removeBizApi = { LiveApiRegistry.removeBizApi() }
    )

    fun ensureBizApiForSameScreenPkAudio() = sameScreenPkAudioGuard.ensure()

    fun releaseSameScreenPkAudioBizApiIfOwned() = sameScreenPkAudioGuard.releaseIfOwned()
}
