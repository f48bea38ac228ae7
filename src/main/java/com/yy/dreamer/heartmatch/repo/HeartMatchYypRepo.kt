/*
 * Fetches heart-match broadcasts through a YypRepository typed to HeartMatchRemote. Each pull
 * method is a suspend call that runs one service request inside session, tagged with a fixed label
 * string.
 */
package com.yy.dreamer.heartmatch.repo

import com.yy.mobile.repository.NoneReportErrorMonitor
import com.yy.mobile.repository.ReportErrorMonitor
import com.yy.mobile.repository.YypRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Each argument can be omitted and is passed straight to YypRepository with the HeartMatchRemote
 * class.
 */
class HeartMatchYypRepo(
    heartMatch: HeartMatchRemote? = null,
    monitor: ReportErrorMonitor = NoneReportErrorMonitor,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : YypRepository<HeartMatchRemote>(HeartMatchRemote::class.java, heartMatch, monitor, ioDispatcher) {

    suspend fun pullHeartMatchEventBroadcast() =
        session("heartMatchEventBroadcast max=8391 min=1001") { service().heartMatchEventBroadcast() }
    suspend fun pullHeartMatchKeyInfoBroadcast() =
        session("heartMatchKeyInfoBroadcast max=8391 min=1000") { service().heartMatchKeyInfoBroadcast() }
}
