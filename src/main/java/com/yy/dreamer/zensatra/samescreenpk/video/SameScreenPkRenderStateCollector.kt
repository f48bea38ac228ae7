/*
 * Flow collector that passes each emitted RenderState to the host seat decorator, together with
 * the ZensaTraManagerCore.amI() value read at the moment of emission.
 */
package com.yy.dreamer.zensatra.samescreenpk.video

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.zensatra.core.roomadmin.ZensaTraManagerCore
import com.yy.dreamer.zensatra.live.RenderState
import com.yy.dreamer.zensatra.samescreenpk.video.widget.SameScreenPkHostSeatDecorator
import kotlinx.coroutines.flow.FlowCollector

internal class SameScreenPkRenderStateCollector(
    private val component: SameScreenPkVideoSeatComponent
) : FlowCollector<RenderState> {
    override suspend fun emit(value: RenderState) {
        LogInjectManager.info("Inject_SameScreenPkVideoSeatComponent\$collectRenderState\$1\$1", arrayOf("emit", value))
        onRenderState(value)
    }

    suspend private fun onRenderState(renderState: RenderState) {
        LogInjectManager.info("Inject_SameScreenPkVideoSeatComponent\$collectRenderState\$1\$1", arrayOf("emit", renderState))
        // Slot 0 of mSeatDecoratorList is taken as the host decorator; if the list is empty or
        // that slot holds another type, the state is dropped without error.
        val hostDecorator = component.mSeatDecoratorList.getOrNull(0) as? SameScreenPkHostSeatDecorator ?: return
        hostDecorator.onRenderStateChanged(renderState, ZensaTraManagerCore.amI())
    }
}
