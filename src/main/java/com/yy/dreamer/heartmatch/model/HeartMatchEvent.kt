package com.yy.dreamer.heartmatch.model

import com.yy.dreamer.heartmatch.repo.HeartMatchRelationCardInfo

/**
 * 会话发给 UI 的一次性事件。
 */
sealed class HeartMatchEvent {
    /** 事件广播：3 无队伍完成缘分挑战，4 接待结束本轮，5 关系建立，6 Top1 变化，7 缘分挑战中的提示。 */
    data class Broadcast(val eventType: Int, val message: String) : HeartMatchEvent()

    /** 查询到的关系卡。 */
    data class RelationCardEvent(val info: HeartMatchRelationCardInfo) : HeartMatchEvent()
}
