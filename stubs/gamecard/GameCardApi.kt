package gamecard

import com.yy.core.yyp.smart.ServiceLocator
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.ui.game.entity.MyGameCard
import com.yy.mobile.ui.game.entity.MyGameCardRsp
import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the host's game-card protocol API (reached through SmartFlyper): the signed-in
 * user's game cards and another user's.
 */
interface GameCardApi {
    val hostGameCard: Observable<MyGameCardRsp>

    fun getOtherGameCard(uid: Long): Observable<MyGameCardRsp>
}

/**
 * Stand-in for the host's game-card server (which can't be had): each user's cards in memory,
 * handed out through the GameCardApi that it registers as the host's protocol table.
 */
object GameCardServer : ServiceLocator {
    private val cards = ConcurrentHashMap<Long, List<MyGameCard>>()

    /** The user's cards, as the user saved them in the host's card pages. */
    fun setCards(uid: Long, list: List<MyGameCard>) {
        cards[uid] = list
    }

    fun reset() = cards.clear()

    private val api = object : GameCardApi {
        override val hostGameCard: Observable<MyGameCardRsp>
            get() = Observable.fromCallable { MyGameCardRsp(cards[LoginUserHolder.getUid()].orEmpty()) }

        override fun getOtherGameCard(uid: Long): Observable<MyGameCardRsp> =
            Observable.fromCallable { MyGameCardRsp(cards[uid].orEmpty()) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getApi(cls: Class<T>): T? = if (cls == GameCardApi::class.java) api as T else null
}
