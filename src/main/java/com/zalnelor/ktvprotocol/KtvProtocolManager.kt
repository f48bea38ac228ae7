/*
 * Carries request/reply and broadcast traffic for one service channel between coroutine or RxJava
 * callers and the underlying svc transport. An outgoing request is packed into a MobPacket, stored
 * in pendingRequests under the head's appData, given a 15-second timeout and sent. Incoming data
 * reaches the handler thread, where a packet with appData is matched to its pending request and
 * parsed into the request's response class. A packet without appData is a broadcast, routed by its
 * "max.min" key to a registered channel and, if a WebView is held, to its JavaScript. initialize
 * builds the handler that delivers replies and runs timeouts, and registerEventHandler then
 * attaches it and subscribes to svcType.
 */
package com.zalnelor.ktvprotocol

import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvlib.utils.ChannelSids
import com.zalnelor.ktvlib.utils.JsonParser
import com.zalnelor.ktvprotocol.base.KtvPMobcli.KeyEnum.*
import com.zalnelor.ktvprotocol.base.SvcTimeoutError
import com.zalnelor.ktvprotocol.base.Uint16
import com.zalnelor.ktvprotocol.bean.H5ProtocolResponse
import com.zalnelor.ktvprotocol.bean.ServiceType
import com.zalnelor.ktvweb.KtvWebView
import com.yy.mobile.YYHandlerMgr
import com.bratevik.api.IProtoMgr
import com.bratevik.api.mobile.YYHandler
import com.bratevik.api.svc.SvcEvent
import com.bratevik.api.utils.FP
import android.os.HandlerThread
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import ktv.feedback.ClientInfo
import ktv.protocol.BaseRequest
import ktv.protocol.BaseResult
import ktv.protocol.ByteSink
import protocol.ByteSource
import ktv.protocol.MobPacket
import ktv.protocol.RequestContext
import ktv.protocol.SvcUtils
import elvolio.ElvoLio as AppLog
import service.ServiceRegistry
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

object KtvProtocolManager {

    private const val TAG = "KtvProtocolManager"

    /**
     * 是否已经初始化
     */
    private val initialized = AtomicBoolean(false)

    private val handlerMgr = YYHandlerMgr()
    private var handler: YYHandler? = null
    /**
     * Started once in initialize; its looper backs the handler, so svc events, handleSvcData and
     * send timeouts all run one at a time on this thread.
     */
    private val svcDataThread: HandlerThread = HandlerThread("ktv_HandlerSvcDataThread")
    /**
     * Last state seen by onChannelState; it is read only to print the "from" state in the log.
     */
    private var channelState = 0
    private var apIp: String? = null
    /**
     * 自定义参数
     */
    private var extendApi: KtvCustomExtendProvider? = null
    /**
     * Held weakly so the manager does not keep the view alive; while it is reachable, registered
     * broadcasts are forwarded to its onReceiveData function.
     */
    private var webView: WeakReference<KtvWebView>? = null

    /**
     * 当 mApIp 有变化的时候打印日志
     */
    private var lastApIp: Int = -1

    /**
     * 根据环境获取协议通道
     */
    val svcType: Int
        get() = if (KtvLib.isTestEnv()) {
            60035
        } else {
            15013
        }

    /**
     * 广播 channel 列表，key=max.min
     */
    private val broadcastChannels = ConcurrentHashMap<String, Pair<Channel<Any>, Class<*>>>()

    /**
     * 等待响应的请求, key=appData
     */
    private val pendingRequests = ConcurrentHashMap<String, RequestContext>()

    /**
     * handler stays null until initialize runs, so calling this earlier still subscribes to
     * svcType but attaches no handler and nothing is delivered.
     */
    fun registerEventHandler() {
        AppLog.i(TAG, "initEventHandler")
        handler?.let {
            handlerMgr.add(it)
        }
        SvcUtils.subscribe(svcType)
    }

    /**
     * 广播注册订阅
     * @param cmdId 大cmdId
     * @param serviceId 业务id  CmdId
     */
    fun registerCoroutinesBroadcast(cmdId: Int, serviceId: Int, resultClass: Class<*>): Channel<Any>? {
        // Both ids must be positive, otherwise null is returned and nothing is registered; cmdId
        // 12 with serviceId 5 gives key "12.5", matched against an incoming packet's max.min.
        if (cmdId > 0 && serviceId > 0) {
            val key = "$cmdId.$serviceId"
            // A repeat registration returns the existing channel and keeps the first resultClass,
            // so a different class passed later is ignored.
            if (broadcastChannels.containsKey(key)) {
                return broadcastChannels[key]?.first
            } else {
                // Default capacity is rendezvous, so each send waits until a receiver takes the
                // value; closing the channel drops its map entry, so a later call creates a new
                // one.
                val channel = Channel<Any>().apply {
                    invokeOnClose {
                        AppLog.i(TAG, "Broadcast channel closed! key=${key}")
                        removeBroadcastChannel(key)
                    }
                }
                broadcastChannels[key] = Pair(channel, resultClass)
                return channel
            }
        }
        return null
    }

    /**
     * Returns true only when an entry was present; an empty key is rejected before the map is
     * touched.
     */
    private fun removeBroadcastChannel(key: String): Boolean {
        if (FP.empty(key)) return false
        if (broadcastChannels.containsKey(key)) {
            broadcastChannels.remove(key)
            return true
        }
        return false
    }

    /**
     * 外部设置 自定义扩展的参数
     */
    fun setExtendApi(extendApi: KtvCustomExtendProvider) {
        this.extendApi = extendApi
    }

    /**
     * Only the first call runs the body, so the extendApi passed on later calls is dropped; use
     * setExtendApi to replace it afterwards.
     */
    fun initialize(extendApi: KtvCustomExtendProvider) {
        if (initialized.compareAndSet(false, true)) {
            AppLog.i(TAG, "initialize")
            // The thread must be started before its looper can back the handler created next.
            svcDataThread.start()
            // Message ids 1, 2 and 3 route incoming data, subscribe results and channel-state
            // changes to the methods below.
            handler = object : YYHandler(svcDataThread.looper) {
                @YYHandler.MessageHandler(message = 1)
                fun onSvcData(evt: SvcEvent.ETSvcData?) {
                    if (evt == null) {
                        AppLog.w(TAG, "OnSvcData is null!")
                        return
                    }
                    onSvcDateReceive(evt.mSvcType, evt.mData, evt.mTraceId)
                }

                @YYHandler.MessageHandler(message = 2)
                fun onSubscribeRes(evt: SvcEvent.ETSvcSubscribeRes?) {
                    if (evt == null) {
                        AppLog.w(TAG, "onSubscribeRes is null!")
                        return
                    }
                    AppLog.i(
                        TAG,
                        "SvcEvent.ETSvcSubscribeRes mSuccessTypes: %s, mFailSvcTypes: %s",
                        evt.mSuccessTypes,
                        evt.mFailSvcTypes
                    )
                }

                @YYHandler.MessageHandler(message = 3)
                fun onChannelState(evt: SvcEvent.ETSvcChannelState) {
                    this@KtvProtocolManager.onChannelState(evt)
                }
            }.also {
                // Only the handler manager is watched here; the handler itself joins it in
                // registerEventHandler.
                ServiceRegistry.getService(IProtoMgr::class.java)?.svc?.watch(handlerMgr)
            }

            // Seeds channelState and apIp from the current state, so they are set before any
            // change event arrives.
            ServiceRegistry.getService(IProtoMgr::class.java)?.svc?.channelState?.let { onChannelState(it) }
            setExtendApi(extendApi)
        }
    }

    /**
     * Only detaches the handler; the thread keeps running and initialized stays true, so
     * registerEventHandler can re-attach it later but initialize will not rebuild it.
     */
    fun release() {
        AppLog.i(TAG, "release")
        handler?.let { handlerMgr.remove(it) }
    }

    /**
     * 响应状态改变
     */
    private fun onStateSynced(state: Int) {

    }

    /**
     * Data for other svc types is ignored; matching data is queued back onto the handler thread
     * for parsing.
     */
    private fun onSvcDateReceive(svc_type: Int, svrobj: ByteArray, traceID: ByteArray) {
        if (svc_type == svcType) {
            AppLog.i(TAG, "onSvcDateReceive svcType = $svc_type")
            handler?.post { handleSvcData(svrobj, svc_type) }
        }
    }

    /**
     * Decodes two layers: the MobPacket frame, whose head carries max, min and appData, and its
     * payload, whose first string is the JSON body.
     */
    private fun handleSvcData(data: ByteArray, svcType: Int) {
        // 解析为 MobPacket
        val packet = MobPacket()
        try {
            packet.unString(ByteSink(data))
        } catch (e: Exception) {
            AppLog.e(TAG, "onSvcDateReceive unString error", e)
        }
        val packetPayload = packet.payload
        val byteSink = ByteSink(packetPayload)
        val max = packet.head.max.toInt()
        val min = packet.head.min.toInt()
        val appData = packet.head.appData
        // 解析出 json
        val unpack = ByteSource(byteSink.bytes)
        // Stays empty when popString fails, and the empty string is then parsed as it is.
        var json = ""
        try {
            json = unpack.popString()
        } catch (e: Exception) {
            AppLog.e(TAG, "onSvcDateReceive unString error", e)
        }
        AppLog.d(TAG, "recv Resp,max.min=%d.%d,appData=%s,appid = %d", max, min, appData, svcType)

        // Non-empty appData marks a reply to a request sent by packAndSend; empty appData marks a
        // server broadcast.
        if (!FP.empty(appData)) {
            // 请求的回包
            val context = pendingRequests[appData]
            if (context != null) {
                AppLog.i(TAG, "svc json = $json")
                // Parsed into the class the request declares; a null result is reported to the
                // caller as an error carrying the raw JSON.
                val baseResult = JsonParser.parseJson(json, context.req.getResponseClass()) as BaseResult?
                baseResult?.let { context.emitter.onNext(it) } ?: context.emitter.onError(NullPointerException("unparsed reply: $json"))
                context.emitter.onComplete()
                // Removing the entry means the pending timeout for this packet later finds nothing
                // and does nothing.
                pendingRequests.remove(appData)
            } else {
                // Reached when the timeout has already removed the entry, or when the appData was
                // not issued here.
                AppLog.i(TAG, "send svc timeout or not ktv protocol")
            }
        } else {
            // 广播，准备回调对应 channel
            val key = "$max.$min"
            if (broadcastChannels.containsKey(key)) {
                val channel = broadcastChannels[key]!!.first
                val responseClass = broadcastChannels[key]!!.second
                // Runs in a coroutine because a send on the rendezvous channel waits for a
                // receiver, which must not stall the handler thread.
                GlobalScope.launch {
                    if (!channel.isClosedForSend) {
                        // 判断是否需要解析为 BaseResult
                        if (BaseResult::class.java.isAssignableFrom(responseClass)) {
                            AppLog.i(TAG, "parse broadcast json = $json")
                            val result = JsonParser.parseJson(json, responseClass) as BaseResult?
                            result ?: return@launch
                            channel.send(result)
                        } else if (responseClass == String::class.java) {
                            AppLog.i(TAG, "return broadcast json = $json")
                            channel.send(json)
                        }
                    }
                }

                // 如果绑定了 WebView，还需要给 h5 发送数据
                val json = H5ProtocolResponse(svcType, max, min, 0, ServiceType.yyp, byteSink.bytes).toJson()
                // This json is the H5ProtocolResponse built with result code 0 and the raw payload
                // bytes; it is posted to the view's thread and reaches the WebView only for
                // registered keys.
                webView?.get()?.let { view ->
                    view.post {
                        evaluateJs(view, "onReceiveData", json)
                    }
                }
            }
        }
    }

    /**
     * Builds a javascript: URL that calls func with one single-quoted argument, for example
     * onReceiveData('...').
     */
    private fun evaluateJs(view: KtvWebView, func: String, data: String) {
        val script = "javascript:${func}('${escapeJsString(data)}')"
        view.loadUrl(script)
    }

    private fun escapeJsString(value: String): String {
        val sb = StringBuilder(value.length)
        for (c in value) {
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>' || c == '&' ||
                c < ' ' || c == '\u2028' || c == '\u2029'
            ) {
                sb.append(String.format("\\u%04x", c.code))
            } else {
                sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * Request failures never throw: a timeout, a transport error or an unparsed reply all resume
     * with null, and cancelling the coroutine disposes the subscription.
     */
    suspend fun sendCoroutines(req: BaseRequest): BaseResult? {
        return suspendCancellableCoroutine { continuation ->
            val disposable = CompositeDisposable()
            disposable.add(
                sendRequest(req)
                    .subscribe(SendSuccessConsumer(continuation), SendErrorConsumer(req, continuation))
            )
            continuation.invokeOnCancellation {
                AppLog.i(TAG, "->sendCoroutines dispose")
                disposable.dispose()
            }
        }
    }

    private class SendSuccessConsumer(private val continuation: CancellableContinuation<BaseResult?>) :
        Consumer<BaseResult> {
        override fun accept(result: BaseResult) {
            AppLog.i(TAG, "->sendCoroutines entCore has init $result")
            // Skips resuming when the coroutine has already been cancelled or resumed.
            if (continuation.isActive) {
                continuation.resume(result)
            }
        }
    }

    private class SendErrorConsumer(
        private val req: BaseRequest,
        private val continuation: CancellableContinuation<BaseResult?>
    ) : Consumer<Throwable> {
        /**
         * Errors, including SvcTimeoutError and the NullPointerException for an unparsed reply,
         * are logged and turned into a null result.
         */
        override fun accept(t: Throwable) {
            AppLog.w(TAG, "sendCoroutines error max.min=${req.getCmdId()}.${req.getServiceType()} $t")
            if (continuation.isActive) {
                continuation.resume(null)
            }
        }
    }

    /**
     * 发送请求，被观察者处理
     * 只关心结果
     */
    fun sendRequest(req: BaseRequest) =
        Flowable.create<BaseResult?>(
            { emitter -> sendAndEmit(req, emitter) },
            BackpressureStrategy.DROP
        ).toObservable()

    /**
     * Runs once per subscription, so every subscribe to sendRequest packs and sends a new packet
     * with its own pending entry.
     */
    private fun sendAndEmit(req: BaseRequest, emitter: FlowableEmitter<BaseResult?>) {
        val byteSink = ByteSink()
        val topSid = ChannelSids.getTopSid()
        val subSid = ChannelSids.getSubSid()
        // Packing also registers the pending entry, which happens before sendData, so a fast reply
        // can already find its context.
        packAndSend(req, emitter, byteSink)
        // The returned state is only logged; a failed send is reported to the caller by the
        // timeout.
        val state = SvcUtils.sendData(byteSink.bytes, svcType, topSid, subSid)
        AppLog.i(TAG, "send svc state=%d,max.min=%d.%d", state, req.getCmdId(), req.getServiceType())
    }

    /**
     * packAndSend封包发送
     *
     * @param req          请求参数
     * @param byteSink     [ByteSink]
     * @return APPData
     */
    private fun packAndSend(
        req: BaseRequest,
        emitter: FlowableEmitter<BaseResult?>,
        byteSink: ByteSink,
    ): String {
        // 创建一个mob，用于承载数据包
        val packet = MobPacket()
        // max takes the command id and min the service type, the same pair that forms broadcast
        // keys on receipt.
        packet.head.max = Uint16(req.getCmdId())
        packet.head.min = Uint16(req.getServiceType())
        val extendHead = packet.head.extend
        // The extend head is filled only when both extendApi and its ClientInfo are non-null.
        fillExtendHead(extendHead, extendApi?.ktvYYPCustomExtend)
        // 准备发送
        packet.head.prepare()
        // packet 的负载为请求体对象
        val byteSink1 = ByteSink()
        // execute runs before serialize, so anything it sets on the request is included in the
        // payload.
        req.execute()
        req.serialize(byteSink1)

        packet.payload = byteSink1.bytes

        // The whole packet is written into the caller's sink, which sendAndEmit then passes to
        // sendData.
        packet.toString(byteSink)

        val timeout = 15000L
        // The timeout runs on the handler thread 15000 ms later; with no handler, no timeout is
        // scheduled.
        handler?.postDelayed({
            onSendTimeout(packet)
        }, timeout)

        val context = RequestContext(packet, req, emitter)
        // Keyed by the appData from the prepared head, the key handleSvcData uses to find the
        // reply's context.
        pendingRequests[packet.head.appData] = context

        if (KtvLib.isDebuggable()) {
            AppLog.i(
                TAG,
                "Send entProtocol max=%d,min=%d,appData=%s,req=%s",
                req.getCmdId(), req.getServiceType(), packet.head.appData, req.javaClass.simpleName
            )
        }
        return packet.head.appData
    }

    /**
     * Both this and handleSvcData remove the same entry, so whichever runs first settles the
     * request and the other finds nothing.
     */
    private fun onSendTimeout(mobPacket: MobPacket) {
        //发送失败才移除
        val context = pendingRequests.remove(mobPacket.head.appData)
        if (context != null) {
            try {
                context.emitter.onError(
                    SvcTimeoutError(
                        "Send entProtocol timeout max=" + context.req.getCmdId()
                                + ",min=" + context.req.getServiceType()
                                + ",appData=" + context.mobPacket.head.appData
                                + ",req=" + context.req.javaClass.simpleName
                    )
                )
            } catch (e: Exception) {
                AppLog.w(TAG, "")
            }
        }
    }

    /**
     * Copies ClientInfo fields into the extend map under the KeyEnum keys; appVersion is written
     * under two keys, and null info leaves the map unchanged.
     */
    private fun fillExtendHead(map: MutableMap<Uint16, Any>, info: ClientInfo?) {
        info?.let {
            map.put(Subcid_Key.value, it.subSid)
            map.put(Platform_Key.value, it.platform)
            map.put(Deviceid_Key.value, it.deviceId)
            map.put(Version_Key.value, it.appVersion)
            map.put(Tag_MobileActName_key.value, it.appChannel)
            map.put(UNION_KEY_PLATFORM.value, it.unionPlatform)
            map.put(UNION_KEY_HOST_NAME.value, it.unionHostName)
            map.put(UNION_KEY_HOST_VERSION.value, it.appVersion)
            map.put(Hdid_Key.value, it.hdid)
            map.put(Platform_Release_key.value, it.platformReleaseKey)
            map.put(GUid_Key.value, it.uid)
            map.put(UNION_KEY_TEMPLATE_TYPE.value, it.unionTemplate)
            map.put(UNION_KEY_PLAY_TYPE.value, it.unionGameType)
            map.put(UNION_KEY_1005.value, it.unionGameSubType)
        }
    }

    /**
     * Logs "ok" only for state 2, then stores the new state and AP address; the old channelState
     * is read for the log before it is overwritten.
     */
    private fun onChannelState(state: SvcEvent.ETSvcChannelState) {
        AppLog.i(
            TAG,
            "onChannelState %s svc connect state change: from: %s to %s", if (state.state == 2) "ok" else ", service is not available", stateToString(
                channelState
            ),
            stateToString(state.state)
        )
        channelState = state.state
        apIp = state.apIpString
        onStateSynced(state.state)
        // lastApIp starts at -1, so the first event logs the address, and later events log only
        // when the numeric address changes.
        if (state.mApIp != lastApIp) {
            lastApIp = state.mApIp
            AppLog.i(TAG, "onChannelState ApIp change, ip=%s", apIp)
        }
    }

    /**
     * Log labels only; states 3 and 4 share the error label, and any unlisted value is shown as
     * unknown.
     */
    private fun stateToString(state: Int): String {
        return when (state) {
            0 -> "初始化 $state"
            1 -> "连接中 $state"
            2 -> "准备完成 $state"
            3, 4 -> "错误 $state"
            5 -> "已连接 $state"
            else -> "未知状态 $state"
        }
    }
}
