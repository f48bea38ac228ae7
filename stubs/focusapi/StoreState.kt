package focusapi

import focusstatus.StoreHolder
import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the host's follow (focus) service, looked up through ServiceLocator: which users
 * the signed-in user follows, kept in memory, answered as the host's focus-status reply.
 */
class StoreState {
    private val followed = ConcurrentHashMap.newKeySet<Long>()

    class FocusStatus(val status: Int)
    class FocusStatusRsp(val data: FocusStatus?)

    fun follow(uid: Long) {
        followed.add(uid)
    }

    fun unfollow(uid: Long) {
        followed.remove(uid)
    }

    fun getFocusStatus(uid: Long): Observable<FocusStatusRsp> = Observable.fromCallable {
        val status = if (uid in followed) StoreHolder.Status.FOCUSED else StoreHolder.Status.NOT_FOCUSED
        FocusStatusRsp(FocusStatus(status.value()))
    }
}
