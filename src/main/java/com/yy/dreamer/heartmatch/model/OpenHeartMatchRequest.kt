/*
 * Turns a room context into a no-argument suspend call that asks the model's HTTP repository to
 * open HeartMatch for that room.
 */
package com.yy.dreamer.heartmatch.model

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.heartmatch.repo.HeartMatchRoomReq
import com.yy.dreamer.heartmatch.repo.HeartMatchStateResp
import com.yy.mobile.repository.RepoResult

/**
 * 请求开启 HeartMatch。
 *
 * @param room 当前房间上下文
 */
internal class OpenHeartMatchRequest(
    private val model: HeartMatchChannelModel,
    private val room: HeartMatchRoom,
) : suspend () -> RepoResult<HeartMatchStateResp> {

    override suspend fun invoke(): RepoResult<HeartMatchStateResp> {
        LogInjectManager.info("Inject_HeartMatchChannelModel\$open\$2", arrayOf<Any?>("invoke"))
        // Only sid and ssid are taken from the room, and they are read at each invoke rather than
        // at construction.
        return model.httpRepo.openHeartMatch(
            HeartMatchRoomReq(
                sid = room.sid,
                ssid = room.ssid,
            ),
        )
    }
}
