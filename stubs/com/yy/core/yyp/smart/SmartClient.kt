package com.yy.core.yyp.smart

import com.google.gson.Gson
import com.yy.mobile.bizmodel.login.LoginUserHolder
import io.reactivex.Observable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Stand-in for the host's YYP client: sends a SmartRequest over the link (the setting
 * [link], by default the room server replacement on this machine, roomserver.RoomServer) and
 * decodes the answer's JSON into the request's result class (a String result is the raw
 * payload). A request that needs login fails while nobody is signed in.
 */
object SmartClient {

    @JvmStatic
    var link: SmartLink? = null

    private val gson = Gson()
    private val subscriptions = ConcurrentHashMap<String, AutoCloseable>()
    private val ids = AtomicInteger()

    private fun linkOrFail(): SmartLink = link ?: roomserver.RoomServer.link

    private fun exchange(request: SmartRequest): String {
        if (request.checkLogin && !LoginUserHolder.isLogin()) {
            throw IllegalStateException("request ${request.serviceId}/${request.requestCode} needs login")
        }
        return linkOrFail().request(request.serviceId, request.requestCode, request.namedValues(), LoginUserHolder.getUid())
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> decode(json: String, type: Class<*>?): T =
        (if (type == null || type == String::class.java) json else gson.fromJson(json, type)) as T

    /** Sends a request and answers with the decoded reply. */
    @JvmStatic
    suspend fun <T> execute(request: SmartRequest): T = decode(exchange(request), request.resultType)

    /**
     * A broadcast: registers the callback (paramValues[0]) and answers with its registration id.
     * A request: answers with an Observable that sends it on subscription.
     */
    @JvmStatic
    fun call(request: SmartRequest): Any? {
        if (!request.isBroadcast && request.values().firstOrNull() !is BroadcastCallback<*>) {
            return Observable.fromCallable { decode<Any>(exchange(request), request.resultType) }
        }
        @Suppress("UNCHECKED_CAST")
        val callback = request.values().firstOrNull() as BroadcastCallback<Any?>
        val type = request.broadcastType ?: request.resultType
        return register(linkOrFail().subscribe(request.serviceId, request.responseCode) {
            callback.onNext(decode(it, type))
        })
    }

    /**
     * The other form of call: a broadcast (its first value is the callback) answers its
     * registration id, a request the decoded reply.
     */
    @JvmStatic
    fun send(request: SmartRequest): Any? = call(request).let { if (it is Observable<*>) it.blockingFirst() else it }

    /** A broadcast delivered through a channel of decoded payloads. */
    @JvmStatic
    fun <T> observe(request: SmartRequest): ReceiveChannel<T> {
        val channel = Channel<T>(Channel.UNLIMITED)
        val id = register(linkOrFail().subscribe(request.serviceId, request.responseCode) {
            channel.trySend(decode(it, request.resultType))
        })
        channel.invokeOnClose { remove(id) }
        return channel
    }

    private fun register(subscription: AutoCloseable): String {
        val id = "broadcast-" + ids.incrementAndGet()
        subscriptions[id] = subscription
        return id
    }

    /** Ends the broadcast registered under id. */
    @JvmStatic
    fun remove(id: String?) {
        if (id != null) subscriptions.remove(id)?.close()
    }
}
