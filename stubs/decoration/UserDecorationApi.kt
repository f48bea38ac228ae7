package decoration

import com.yy.core.user.bean.DecorationInfo
import com.yy.mobile.EventCenter
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the host's user-decoration service (looked up through Darts): it keeps the
 * decorations that arrived for each user and, as the host does when they arrive, posts
 * UserDecorationsEvent.
 */
class UserDecorationApi {
    private val cache = ConcurrentHashMap<Long, List<DecorationInfo.Data>>()

    fun getCacheUserDecorationInfo(uid: Long): List<DecorationInfo.Data>? = cache[uid]

    /** The decorations of some users arrive: each user's list replaces the one cached. */
    fun onDecorationsArrived(info: DecorationInfo) {
        info.data.groupBy { it.uid }.forEach { (uid, list) -> cache[uid] = list }
        EventCenter.getInstance().post(UserDecorationsEvent(info))
    }
}
