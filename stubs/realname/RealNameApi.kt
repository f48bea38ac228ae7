package realname

import com.yy.mobile.bizmodel.login.LoginUserHolder
import io.reactivex.Observable
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Stand-in for the host's real-name service (looked up through Darts): whether the signed-in user
 * has completed real-name verification, from the verified users the host knows.
 */
class RealNameApi {
    val verifiedUids = CopyOnWriteArraySet<Long>()

    fun isRealNameAuth(): Observable<Boolean> = Observable.fromCallable { LoginUserHolder.getUid() in verifiedUids }
}
