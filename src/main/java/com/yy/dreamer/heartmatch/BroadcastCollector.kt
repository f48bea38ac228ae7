/*
 * Reacts to each event from the channel model's event flow. Only Broadcast events are handled.
 * Each is dispatched by its eventType code to one of four actions: a fresh state request, a
 * stage-gated component call, a fixed toast, or a reload of the top1 wing image from the model's
 * current state. Any other event is logged as a warning. The stage is read from model.state when
 * each event arrives, so it can be null.
 */
package com.yy.dreamer.heartmatch

import com.yy.dreamer.heartmatch.model.HeartMatchChannelModel
import com.yy.dreamer.heartmatch.model.HeartMatchEvent
import com.yy.mobile.util.log.YLog
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import com.yy.peiwan.util.ImageLoader

private const val TAG = "HeartMatchSeatComponent"

/**
 * Handles incoming HeartMatchEvents from model.events.
 */
internal class BroadcastCollector(
    private val model: HeartMatchChannelModel,
    private val component: HeartMatchSeatComponent
) : kotlinx.coroutines.flow.FlowCollector<HeartMatchEvent> {
    override suspend fun emit(value: HeartMatchEvent) {
        if (value is HeartMatchEvent.Broadcast) {
            val syncState = model.state.value
            // A null state gives a null stage, so code 7 then does nothing.
            val stage = syncState?.stage
            YLog.info(TAG, "handleKeyInfo: broadcast eventType:${value.eventType} , stage:${stage}")
            // Codes not listed fall to the empty else branch and are recorded only by the log line
            // above.
            when (value.eventType) {
                5 -> {
                    YLog.info(TAG, "relation created, request latest state")
                    component.requestLatestState(model)
                }
                7 -> {
                    // only handled while the game is in stage 2
                    if (stage == 2) {
                        component.onStageTwo()
                    }
                }
                4 -> {
                    ToastUtil.show("接待已结束本轮玩法")
                }
                3 -> {
                    ToastUtil.show("本房间暂无队伍完成缘分挑战")
                }
                6 -> {
                    // top1 changed: reload the top1 wing image and show it
                    val state = model.state.value
                    val top1WingUrl = state?.top1WingResource?.appUrl
                    YLog.info(TAG, "handleKeyInfo change top1-> top1WingUrl=${top1WingUrl}")
                    // If top1WingView() returns null, both loading and showing are skipped, and a
                    // null URL is passed to loadImage unchanged.
                    component.top1WingView()?.run {
                        with(ImageLoader) { loadImage(top1WingUrl) }
                    }
                    component.top1WingView()?.visibleIf(true)
                }
                else -> {}
            }
        } else {
            YLog.warn(TAG, "handleKeyInfo: broadcast is illegalState")
        }
    }
}
