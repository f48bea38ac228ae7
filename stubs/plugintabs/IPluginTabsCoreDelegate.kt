package plugintabs

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Stand-in for the host's tabs core: opens the host's real-name verification page (a web page of
 * the host's server, shown as a view intent).
 */
class IPluginTabsCoreDelegate {
    fun toRealNameAuth(activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(roomserver.RoomServer.baseUrl() + "web/realname/auth")))
    }
}
