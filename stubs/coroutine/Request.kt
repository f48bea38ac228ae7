package coroutine

import com.yy.mobile.util.log.Logger
import kotlinx.coroutines.CancellationException

/**
 * Stand-in for the host's coroutine request helper: runs one request, gives its answer, or null
 * (logged) when it fails. Cancellation still cancels.
 */
suspend fun <T> request(block: suspend () -> T?): T? = try {
    block()
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    Logger.error("RequestHelper", "request failed", e)
    null
}
