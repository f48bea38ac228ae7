/*
 * Feeds each value emitted by renderStateFlow to StateCollector, suspending the caller while
 * collection runs.
 */
package com.yy.dreamer.zensatra.live

/**
 * 监听 LantaRenPublishStateManager.renderStateFlow 状态变化。
 *
 */
class ListenRenderStateFlowTask {

    suspend fun execute(scope: kotlinx.coroutines.CoroutineScope) {
        LantaRenPublishStateManager.renderStateFlow.collect(StateCollector)
    }
}
