package app.smart.config

import com.yy.core.yyp.smart.BroadcastCallback

/**
 * The play-config list broadcast (6188/0xa41): each payload reaches the callback as its JSON; the
 * answer is the registration id.
 */
interface PlayConfigListApi {
    fun playConfigListBroadCast(smartObserverResult: BroadcastCallback<String>): String?
}
