/*
 * Builds a confirm request from the round's sid, ssid and roundId together with the selections
 * fixed at construction, then sends it through the model's HTTP repository as a suspend function
 * of the round.
 */
package com.yy.dreamer.heartmatch.model

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.heartmatch.repo.ConfirmHeartMatchRelationsReq
import com.yy.dreamer.heartmatch.repo.HeartMatchRelationSelection
import com.yy.dreamer.heartmatch.repo.HeartMatchRoundReq
import com.yy.dreamer.heartmatch.repo.HeartMatchStateResp
import com.yy.mobile.repository.RepoResult

/**
 * 请求确认当前轮关系配对。
 *
 * @param selections 当前轮选择的关系
 */
internal class ConfirmRelationsRequest(
    private val model: HeartMatchChannelModel,
    private val selections: List<HeartMatchRelationSelection>,
) : suspend (HeartMatchRoundReq) -> RepoResult<HeartMatchStateResp> {

    override suspend fun invoke(req: HeartMatchRoundReq): RepoResult<HeartMatchStateResp> {
        LogInjectManager.info("Inject_HeartMatchChannelModel\$confirmRelations\$2", arrayOf<Any?>("invoke", req))
        // Only the three round fields are copied, and the same selections list goes into every
        // call made through this instance.
        return model.httpRepo.confirmHeartMatchRelations(
            ConfirmHeartMatchRelationsReq(
                sid = req.sid,
                ssid = req.ssid,
                roundId = req.roundId,
                selections = selections,
            ),
        )
    }
}
