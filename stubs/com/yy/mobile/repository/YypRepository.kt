package com.yy.mobile.repository

import com.yy.core.yyp.smart.SmartFlyper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stand-in for the host's YYP repository base: the protocol service (the one handed in, or the
 * implementation that the plug-in's API table gives through SmartFlyper), and session(), which
 * runs a call on the IO dispatcher and answers its result or, for any error, a failure reported
 * to the monitor.
 */
abstract class YypRepository<S>(
    private val serviceType: Class<S>,
    private val overrideService: S? = null,
    private val monitor: ReportErrorMonitor = NoneReportErrorMonitor,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    protected fun service(): S = overrideService ?: SmartFlyper.instance.create(serviceType)

    protected suspend fun <T> session(label: String, block: suspend () -> T): RepoResult<T> =
        withContext(ioDispatcher) {
            try {
                RepoResult.Success(block())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                monitor.report(label, e)
                RepoResult.Failure(e)
            }
        }
}
