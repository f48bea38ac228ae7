/*
 * Interface only; publishState and publishConfig accept null, and refresh is the one suspending
 * member, so it must be called from a coroutine.
 */
package com.yy.dreamer.heartmatch.model

import com.yy.dreamer.heartmatch.repo.HeartMatchConfigInfo
import com.yy.dreamer.heartmatch.repo.HeartMatchGameKeyInfo

/**
 * 会话对外的作用：读写模型发布的状态与配置、发事件、发起刷新。
 */
internal interface SideEffects {
    fun currentState(): HeartMatchGameKeyInfo?

    fun isHeartMatchGame(): Boolean

    fun publishState(state: HeartMatchGameKeyInfo?)

    fun publishConfig(config: HeartMatchConfigInfo?)

    suspend fun refresh(request: HeartMatchRoomRequest, reason: String, refreshConfig: Boolean)

    fun emitEvent(event: HeartMatchEvent)
}
