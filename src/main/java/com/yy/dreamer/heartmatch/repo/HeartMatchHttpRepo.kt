/*
 * Exposes the heart-match HTTP endpoints as suspend functions that each return a RepoResult. Each
 * function builds a description string from its ids, then runs the matching HeartMatchApi call
 * inside request() from HttpRepository, calling execute() and then unwrap(). The class keeps no
 * fields of its own, and nothing in it forces an order between calls. Functions that act on a
 * round pass sid, ssid and roundId.
 */
package com.yy.dreamer.heartmatch.repo

import com.yy.mobile.repository.DefaultRepositoryMonitor
import com.yy.mobile.repository.HttpRepository
import com.yy.mobile.repository.RepoResult
import com.yy.mobile.repository.RepositoryMonitor
import com.yy.mobile.repository.RepositoryScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Each constructor argument is forwarded unchanged to HttpRepository, with the scope fixed to
 * RepositoryScope.Default; by default api is null, the monitor is DefaultRepositoryMonitor and the
 * dispatcher is Dispatchers.IO.
 */
class HeartMatchHttpRepo(
    api: HeartMatchApi? = null,
    monitor: RepositoryMonitor = DefaultRepositoryMonitor,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : HttpRepository<HeartMatchApi>(
    serviceApiType = HeartMatchApi::class.java,
    scope = RepositoryScope.Default,
    overrideApi = api,
    overrideMonitor = monitor,
    ioDispatcher = ioDispatcher,
) {
    suspend fun getHeartMatchConfig(sid: Long, ssid: Long): RepoResult<HeartMatchConfigResp> {
        // The string passed to request() names the call and its ids, so sid=1 and ssid=2 give
        // "getHeartMatchConfig sid=1 ssid=2".
        return request("getHeartMatchConfig sid=$sid ssid=$ssid") {
            // execute() runs inside the request block, and unwrap() turns its result into the
            // response that request() wraps in the RepoResult this function returns.
            getApi().getHeartMatchConfig(sid = sid, ssid = ssid).execute().unwrap()
        }
    }

    suspend fun getHeartMatchInfo(sid: Long, ssid: Long): RepoResult<HeartMatchStateResp> {
        return request("getHeartMatchInfo sid=$sid ssid=$ssid") {
            getApi().getHeartMatchInfo(sid = sid, ssid = ssid).execute().unwrap()
        }
    }

    /**
     * The whole request object is sent, but the description carries only sid and ssid, since no
     * roundId is logged here.
     */
    suspend fun openHeartMatch(req: HeartMatchRoomReq): RepoResult<HeartMatchStateResp> {
        return request("openHeartMatch sid=${req.sid} ssid=${req.ssid}") {
            getApi().openHeartMatch(req).execute().unwrap()
        }
    }

    /**
     * This and the other HeartMatchRoundReq calls share one pattern: they send the whole request
     * and return a HeartMatchStateResp.
     */
    suspend fun addHeartMatchDuration(req: HeartMatchRoundReq): RepoResult<HeartMatchStateResp> {
        return request("addHeartMatchDuration sid=${req.sid} ssid=${req.ssid} roundId=${req.roundId}") {
            getApi().addHeartMatchDuration(req).execute().unwrap()
        }
    }

    suspend fun nextHeartMatchStage(req: HeartMatchRoundReq): RepoResult<HeartMatchStateResp> {
        return request("nextHeartMatchStage sid=${req.sid} ssid=${req.ssid} roundId=${req.roundId}") {
            getApi().nextHeartMatchStage(req).execute().unwrap()
        }
    }

    /**
     * Unlike the round calls, this one unpacks sid, ssid and roundId into separate API arguments
     * instead of sending the request object.
     */
    suspend fun getHeartMatchRelationCards(req: HeartMatchRelationCardsReq): RepoResult<HeartMatchRelationCardsResp> {
        return request("getHeartMatchRelationCards sid=${req.sid} ssid=${req.ssid} roundId=${req.roundId}") {
            getApi().getHeartMatchRelationCards(sid = req.sid, ssid = req.ssid, roundId = req.roundId).execute().unwrap()
        }
    }

    /**
     * This uses the same unpacking as the relation-cards call, with the same three fields.
     */
    suspend fun getHeartMatchLockedTeams(req: HeartMatchLockedTeamsReq): RepoResult<HeartMatchLockedTeamsResp> {
        return request("getHeartMatchLockedTeams sid=${req.sid} ssid=${req.ssid} roundId=${req.roundId}") {
            getApi().getHeartMatchLockedTeams(sid = req.sid, ssid = req.ssid, roundId = req.roundId).execute().unwrap()
        }
    }

    suspend fun closeHeartMatch(req: HeartMatchRoundReq): RepoResult<HeartMatchStateResp> {
        return request("closeHeartMatch sid=${req.sid} ssid=${req.ssid} roundId=${req.roundId}") {
            getApi().closeHeartMatch(req).execute().unwrap()
        }
    }

    suspend fun stopHeartMatchRound(req: HeartMatchRoundReq): RepoResult<HeartMatchStateResp> {
        return request("stopHeartMatchRound sid=${req.sid} ssid=${req.ssid} roundId=${req.roundId}") {
            getApi().stopHeartMatchRound(req).execute().unwrap()
        }
    }

    suspend fun finishHeartMatchRound(req: HeartMatchRoundReq): RepoResult<HeartMatchStateResp> {
        return request("finishHeartMatchRound sid=${req.sid} ssid=${req.ssid} roundId=${req.roundId}") {
            getApi().finishHeartMatchRound(req).execute().unwrap()
        }
    }

    /**
     * cardId is passed through as given, and it also appears in the description string.
     */
    suspend fun getHeartMatchRelationCard(sid: Long, ssid: Long, cardId: String): RepoResult<HeartMatchRelationCardResp> {
        return request("getHeartMatchRelationCard sid=$sid ssid=$ssid cardId=$cardId") {
            getApi().getHeartMatchRelationCard(sid = sid, ssid = ssid, cardId = cardId).execute().unwrap()
        }
    }

    /**
     * Confirming relations returns the same state response type as the round calls.
     */
    suspend fun confirmHeartMatchRelations(req: ConfirmHeartMatchRelationsReq): RepoResult<HeartMatchStateResp> {
        return request("confirmHeartMatchRelations sid=${req.sid} ssid=${req.ssid} roundId=${req.roundId}") {
            getApi().confirmHeartMatchRelations(req).execute().unwrap()
        }
    }
}
