/*
 * Adapts closing HeartMatch into a suspend function of a round request that forwards to the
 * model's HTTP repository.
 */
package com.yy.dreamer.heartmatch.model

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.heartmatch.repo.HeartMatchRoundReq
import com.yy.dreamer.heartmatch.repo.HeartMatchStateResp
import com.yy.mobile.repository.RepoResult

/**
 * 请求关闭 HeartMatch。
 */
internal class CloseHeartMatchRequest(
    private val model: HeartMatchChannelModel
) : suspend (HeartMatchRoundReq) -> RepoResult<HeartMatchStateResp> {

    override suspend fun invoke(req: HeartMatchRoundReq): RepoResult<HeartMatchStateResp> {
        LogInjectManager.info("Inject_HeartMatchChannelModel\$close\$2", arrayOf<Any?>("invoke", req))
        // The round request reaches the repository unchanged, and its result is returned as is.
        return model.httpRepo.closeHeartMatch(req)
    }
}
