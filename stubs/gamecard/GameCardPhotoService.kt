package gamecard

import android.content.Context
import com.yy.mobile.util.log.Logger

/**
 * Stand-in for the host's game-card and real-name service (looked up through Darts): the host opens
 * its real-name verification page; here each request is counted and logged.
 */
class GameCardPhotoService {
    @Volatile
    var realNameAuthRequests = 0
        private set

    fun toRealNameAuth(context: Context) {
        realNameAuthRequests++
        Logger.info("GameCardPhotoService", "toRealNameAuth (the host would open its real-name page)")
    }
}
