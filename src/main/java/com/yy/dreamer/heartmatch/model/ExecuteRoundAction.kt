/*
 * Binds one round request to a round action so the pair can be run later as a no-argument suspend
 * call.
 */
package com.yy.dreamer.heartmatch.model

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.heartmatch.repo.HeartMatchRoundReq
import com.yy.dreamer.heartmatch.repo.HeartMatchStateResp
import com.yy.mobile.repository.RepoResult

/**
 * 执行当前局请求。
 *
 * @param round 当前局控制参数
 * @param block 当前局请求动作
 */
internal class ExecuteRoundAction(
    private val block: suspend (HeartMatchRoundReq) -> RepoResult<HeartMatchStateResp>,
    private val round: HeartMatchRoundReq,
) : suspend () -> RepoResult<HeartMatchStateResp> {

    override suspend fun invoke(): RepoResult<HeartMatchStateResp> {
        LogInjectManager.info("Inject_HeartMatchChannelModel\$executeRound\$2", arrayOf<Any?>("invoke"))
        // Each invoke runs the action again with the same stored round and returns its result
        // directly.
        return block(round)
    }
}
