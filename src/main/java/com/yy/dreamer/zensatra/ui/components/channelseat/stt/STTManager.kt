/*
 * Receives speech-to-text broadcasts for the current room and routes them to an on-screen message
 * list. setUp subscribes to the broadcast stream. Its callback parses each JSON batch, keeps only
 * messages whose sid and ssid match the room's top and sub sid, and feeds them one by one to
 * addMessage. addMessage lets SmartMessageProcessor classify each message, then adds, updates or
 * removes the resulting item in the message player and scroll view. It also restarts an 8-second
 * idle timer that switches the view to its empty style. setUp must run before messages are
 * handled, and release undoes it.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.stt

import android.content.Context
import android.text.TextUtils
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.dreamer.zensatra.ui.components.channelseat.stt.entity.STTMessage
import com.yy.dreamer.zensatra.ui.components.channelseat.stt.entity.STTMessageItem
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.Logger
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import roominfo.RoomInfoApi

/**
 * STT消息管理的主类
 *
 * 已支持：
 * 1. 消息过滤（只处理本房间的消息）
 * 2. 消息超时清理（8s内没有新消息则清理所有）
 */
class STTManager(private val mContext: Context, private val mScrollView: STTMessageScrollView) :
    zensatra.stt.SttDeliveryListener {

    /**
     * Handle returned by the broadcast subscription. It starts empty until setUp assigns it, and
     * release passes it to removeBroadCast when it is non-null.
     */
    private var broadcastId: String? = ""

    /**
     * Created in setUp and set to null in release. Every use goes through ?., so calls before
     * setUp or after release do nothing to it.
     */
    private var messageBuffer: zensatra.stt.SttMessagePlayer? = null

    private var parser: SmartMessageProcessor? = null

    /**
     * Set while an idle timer is pending and left set after it fires. cancelTimerTask disposes and
     * clears it so that startTimerTask can schedule a fresh timer.
     */
    private var timerDisposable: Disposable? = null


    fun setUp() {
        broadcastId = SmartFlyper.getInstance().create(zensatra.stt.SttStreamBroadcastApi::class.java)
            .watchSTTStreamBroadCast(
                object : BroadcastCallback<String>() {
                    override fun onNext(data: String) {
                        try {
                            Logger.debug("STTManager", "watchSTTStreamBroadCast->" + data)
                            if (!TextUtils.isEmpty(data)) {
                                // A parse failure or any exception thrown while handling the batch
                                // is caught below and logged, so the rest of that batch is
                                // dropped.
                                val messages: List<STTMessage>? =
                                    JsonParser.parseJsonList(data, STTMessage::class.java)
                                if (messages != null && messages.isNotEmpty()) {
                                    // Room ids are read once per batch, so every message in the
                                    // batch is compared against the same room.
                                    val topSid =
                                        DartsApi.getDartsNullable(RoomInfoApi::class.java)
                                            .roomTopSid
                                    val subSid =
                                        DartsApi.getDartsNullable(RoomInfoApi::class.java)
                                            .roomSubSid
                                    for (message: STTMessage in messages) {
                                        // 过滤非本房间的消息
                                        if (message.sid == topSid && message.ssid == subSid) {
                                            addMessage(message)
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            Logger.error("STTManager", "watchSTTStreamBroadCast error->" + e)
                        }
                    }
                })

        Logger.info("STTManager", "init setUp->broadcastContext:" + broadcastId)

        // The processor and player are created after the subscription call. A callback delivered
        // before these lines run finds parser null, and addMessage takes the Other branch.
        parser = SmartMessageProcessor()
        // The player receives this manager as its SttDeliveryListener, which is how
        // onDeliveryMessages gets called.
        messageBuffer = SttMessageBuffer(this, 200)
        messageBuffer?.play()
    }


    fun addMessage(message: STTMessage) {

        // res is null while parser has not been created, which falls into the else branch.
        when (val res = parser?.handle(message)) {

            is SmartMessageProcessor.STTProcessResult.Append -> {
                // Append, RowCompleted and NewRowStarted differ only in their log text; each sends
                // the carried item to addOrUpdateToBuffer.
                Logger.info("STTManager", "addMessage Append:" + res.message)
                addOrUpdateToBuffer(res.message)
            }

            is SmartMessageProcessor.STTProcessResult.RowCompleted -> {
                Logger.info("STTManager", "addMessage RowCompleted:" + res.message)
                addOrUpdateToBuffer(res.message)
            }

            is SmartMessageProcessor.STTProcessResult.NewRowStarted -> {
                Logger.info("STTManager", "addMessage NewRowStarted:" + res.message)
                addOrUpdateToBuffer(res.message)
            }

            is SmartMessageProcessor.STTProcessResult.Remove -> {
                Logger.info("STTManager", "addMessage Remove:" + res.message)
                removeTargetAllMessage(res.message)
            }

            is SmartMessageProcessor.STTProcessResult.SttOutOfOrderEvent -> {
                // Out-of-order events change nothing on screen but still reset the timer below.
                Logger.info("STTManager", "addMessage OutOfOrder")

            }

            else -> Logger.info("STTManager", "addMessage Other")
        }

        // 超时时间重置
        cancelTimerTask()
        // Cancel first, because startTimerTask only schedules when timerDisposable is null.
        // Together they push the deadline back on every message. For example, messages at 0 s and
        // 5 s make the empty style appear at 13 s, not 8 s.
        startTimerTask()

    }

    private fun addOrUpdateToBuffer(item: STTMessageItem) {
        // Leaving the empty style first means a new item shows up even after the idle timer has
        // fired.
        mScrollView.hideEmptyStyle()
        // Tries an in-place update first and appends only when updateMessage returns false. When
        // messageBuffer is null the comparison is false and neither call happens.
        if (messageBuffer?.updateMessage(item) == false) {
            messageBuffer?.addMessage(item)
        }
    }

    /**
     * Removes the item from both the pending buffer and the views already on screen, since it may
     * be in either. A miss in one does not stop the other, and both outcomes are only logged.
     */
    private fun removeTargetAllMessage(item: STTMessageItem) {
        val bufferResult = messageBuffer?.removeFromBuffer(item) ?: false
        val viewResult = mScrollView.tryRemoveTargetAll(item)
        Logger.info("STTManager", "removeTargetAllMessage bufferResult:" + bufferResult + ", viewResult:" + viewResult)
    }

    private fun cancelTimerTask() {

        if (timerDisposable != null && !timerDisposable!!.isDisposed) {
            timerDisposable!!.dispose()
        }
        timerDisposable = null
    }

    private fun startTimerTask() {

        // This guard only matters for callers that skip cancelTimerTask. addMessage always cancels
        // first, so from there a timer is always scheduled.
        if (timerDisposable == null) {
            Observable.timer(8, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        // The handle is stored on subscribe, before the timer emits, so
                        // cancelTimerTask can stop it.
                        timerDisposable = d
                    }

                    override fun onNext(emit: Long) {
                        // Runs on the main thread because of observeOn, so it may touch the scroll
                        // view.
                        clearAllMessages()
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    private fun clearAllMessages() {
        // Only switches the view to its empty style; the buffer is left as it is.
        mScrollView.showEmptyStyle()
    }

    fun release() {
        Logger.debug("STTManager", "release")
        // Stop the broadcast first so no new messages arrive. Then release and drop the buffer,
        // show the empty style, and cancel any pending timer.
        broadcastId?.let { SmartFlyper.getInstance().removeBroadCast(it) }
        messageBuffer?.let { it.release() }
        messageBuffer = null
        clearAllMessages()
        cancelTimerTask()
    }


    override fun onDeliveryMessages(messages: List<STTMessageItem>) {
        // Each item's view is added or updated first, and the scroll check runs once after the
        // whole batch.
        for (item in messages) {
            mScrollView.addOrUpdateMessageView(item)
        }
        mScrollView.maybeScrollToBottom()
    }

}
