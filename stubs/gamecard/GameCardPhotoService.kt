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

    /** The web pages opened in the host's web dialog, last one last. */
    val openedDialogUrls = java.util.concurrent.CopyOnWriteArrayList<String>()

    /** The host's web dialog over the room, placed as the location says; here the page is counted and logged. */
    fun openDialogWebActivity(context: Context, url: String, location: com.yy.common.javascript.LocationParams?, fullScreen: Boolean) {
        openedDialogUrls.add(url)
        Logger.info("GameCardPhotoService", "openDialogWebActivity gravity=${location?.gravity} $url")
    }

    /** The photos shown in the host's photo viewer, last one last, and from which one. */
    val shownPhotos = java.util.concurrent.CopyOnWriteArrayList<Pair<List<String>, Int>>()

    fun toPhotoDisplayDialog(context: Context, photos: ArrayList<String>, position: Int) {
        shownPhotos.add(photos.toList() to position)
        Logger.info("GameCardPhotoService", "toPhotoDisplayDialog $position of $photos")
    }

    fun toRealNameAuth(context: Context) {
        realNameAuthRequests++
        Logger.info("GameCardPhotoService", "toRealNameAuth (the host would open its real-name page)")
    }
}
