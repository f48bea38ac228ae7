/*
 * Collects the model's event flow with one BroadcastCollector bound to the same model and
 * component, suspending until the flow completes or the caller is cancelled.
 */
package com.yy.dreamer.heartmatch

import com.yy.dreamer.heartmatch.model.HeartMatchChannelModel
import kotlinx.coroutines.CoroutineScope

/**
 * Collects the broadcast events of the channel model.
 */
internal class KeyInfoEventLauncher(
    private val model: HeartMatchChannelModel,
    private val component: HeartMatchSeatComponent
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.events.collect(BroadcastCollector(model, component))
    }
}
