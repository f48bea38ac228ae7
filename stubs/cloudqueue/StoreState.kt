package cloudqueue

import com.yy.mobile.util.log.Logger

/** Stand-in for the host's cloud-game queue (ServiceLocator): the host queues the user for the game; here logged. */
class StoreState {
    fun joinQueue(gameId: Long, gameName: String?, source: Int) {
        Logger.info("StoreState", "joinQueue $gameId $gameName $source (the host would queue for its cloud game)")
    }
}
