package coroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Stand-in for the host's coroutine dispatchers (also imported as dispatchers.AppDispatchers): the
 * app dispatcher is the main thread; Default is the shared background pool.
 */
object AppDispatchers {
    @JvmStatic
    fun dispatcher(): CoroutineDispatcher = Dispatchers.Main

    @JvmField
    val Default: CoroutineDispatcher = Dispatchers.Default
}
