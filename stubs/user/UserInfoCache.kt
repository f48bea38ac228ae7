package user

import com.yy.core.user.api.UserLevel
import com.yy.core.user.bean.ZyUserInfo
import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the host's user-info cache (looked up through Darts): the users it has fetched, and
 * fetches from the host's user directory (the users the host knows), which fill the cache. A user
 * the directory does not know fails the fetch.
 */
class UserInfoCache {
    /** The host's user directory. */
    val directory = ConcurrentHashMap<Long, ZyUserInfo>()
    private val cache = ConcurrentHashMap<Long, ZyUserInfo>()

    fun getCacheUserInfo(uid: Long): ZyUserInfo? = cache[uid]

    fun fetchUserInfo(uid: Long): Observable<ZyUserInfo> = Observable.fromCallable {
        val info = directory[uid] ?: throw NoSuchElementException("no user $uid")
        cache[uid] = info
        info
    }

    /** The user's info fetched anew (the PC compat component's refresh of the signed-in user). */
    fun getUserInfo(uid: Long, level: UserLevel, fromCache: Boolean): Observable<ZyUserInfo> = fetchUserInfo(uid)

    fun fetchUserInfos(uids: List<Long>, level: UserLevel): Observable<List<ZyUserInfo>> =
        Observable.fromCallable { uids.mapNotNull { uid -> directory[uid]?.also { cache[uid] = it } } }
}
