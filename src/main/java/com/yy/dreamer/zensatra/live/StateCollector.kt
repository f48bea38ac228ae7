/*
 * Collects link status updates and, for the compere only, triggers a new parameter republish when
 * a status arrives while a publish is pending.
 */
package com.yy.dreamer.zensatra.live

import skillcore.ZensaTraCore
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.util.log.Logger
import kotlinx.coroutines.flow.FlowCollector

internal object StateCollector : FlowCollector<LinkStatus> {

    override suspend fun emit(linkStatus: LinkStatus) {
        // The core is looked up again on every emission, so the compere check always uses the
        // current registration.
        val roomCore: ZensaTraCore? = DartsApi.getDartsNullable<ZensaTraCore>(ZensaTraCore::class.java)
        // Returns without republishing when ZensaTraCore is missing or the user is not the
        // compere.
        if (roomCore?.meIsCompere() != true) return
        // 仅主持人：推流中且有待发布的变更时重新发布
        if (linkStatus is LinkStatus.Failed && LantaRenLiveStarterProvider.isPublishPending()) {
            // Only a Failed status with a pending publish reaches this branch; every other status
            // is ignored.
            Logger.info("LantaRenLiveStarterProvider", "listenRenderStateFlow: streaming, triggering handleLiveParamChanged")
            LantaRenLiveStarterProvider.handleLiveParamChanged()
        }
    }
}
