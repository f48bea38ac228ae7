package request

import kotlinx.coroutines.CoroutineScope

/**
 * Stand-in for the host's request helper: runs one request, gives its answer, or null (logged)
 * when it fails.
 */
object RequestHelper {
    @JvmStatic
    suspend fun <T> request(scope: CoroutineScope, block: suspend () -> T?): T? = coroutine.request(block)
}
