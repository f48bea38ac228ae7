/*
 * Holds STT rows between deliveries: play starts a self-rescheduling run loop, producers add,
 * replace or drop rows in between, and release stops the loop. addMessage, removeFromBuffer,
 * updateMessage and run all take LOCK, so a delivery does not interleave with those edits.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat.stt

import android.os.Handler
import android.os.Looper
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.zensatra.ui.components.channelseat.stt.entity.STTMessageItem
import com.yy.mobile.util.ListUtils
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Collects STT messages and delivers them to the listener on the main thread every [intervalMs].
 */
class SttMessageBuffer(private var deliveryListener: zensatra.stt.SttDeliveryListener?, private val intervalMs: Int) :
    zensatra.stt.SttMessagePlayer, Runnable {

    companion object {
        /**
         * Held in the companion, so every instance of this buffer shares one lock.
         */
        private val LOCK = Any()
    }

    /**
     * 缓冲区域
     */
    private val maxBufferSize = 100
    private val handler = Handler(Looper.getMainLooper())
    private val messages = CopyOnWriteArrayList<STTMessageItem>()

    override fun addMessage(newMsg: STTMessageItem) {
        LogInjectManager.info("Inject_STTMessageBuffer", *arrayOf<Any>("addMessage", newMsg))
        synchronized(LOCK) {
            // Oldest entries are trimmed only while size exceeds maxBufferSize, before adding, so
            // the list can reach 101: at 101 one is dropped to 100, then the add brings it back to
            // 101.
            while (messages.size > maxBufferSize) {
                if (!messages.isEmpty()) {
                    messages.removeAt(0)
                }
            }
            messages.add(newMsg)
        }
    }

    override fun clear() {
        LogInjectManager.info("Inject_STTMessageBuffer", *arrayOf<Any>("clear"))
        messages.clear()
    }

    override fun play() {
        LogInjectManager.info("Inject_STTMessageBuffer", *arrayOf<Any>("play"))
        // Starting playback discards anything buffered earlier and runs at once; removing
        // callbacks first keeps a single loop scheduled.
        messages.clear()
        handler.removeCallbacks(this)
        handler.post(this)
    }

    override fun release() {
        LogInjectManager.info("Inject_STTMessageBuffer", *arrayOf<Any>("release"))
        handler.removeCallbacks(this)
        deliveryListener = null
        messages.clear()
    }

    override fun removeFromBuffer(newMsg: STTMessageItem): Boolean {
        LogInjectManager.info("Inject_STTMessageBuffer", *arrayOf<Any>("removeFromBuffer", newMsg))
        synchronized(LOCK) {
            val remove: MutableList<STTMessageItem> = ArrayList()
            // Every entry with the same uid is removed, not only one matching item; returns false
            // when there is none.
            for (message in messages) {
                if (message.uid == newMsg.uid) {
                    remove.add(message)
                }
            }
            if (remove.isEmpty()) return false
            for (message in remove) {
                messages.remove(message)
            }
        }
        return true
    }

    override fun run() {
        LogInjectManager.info("Inject_STTMessageBuffer", *arrayOf<Any>("run"))
        // With no listener, as after release, run returns without rescheduling, which ends the
        // loop.
        if (deliveryListener == null) return
        if (!ListUtils.isEmpty(messages)) {
            synchronized(LOCK) {
                // The listener receives the live list, which is cleared as soon as the call
                // returns, so it must copy anything it keeps.
                deliveryListener!!.onDeliveryMessages(messages)
                messages.clear()
            }
        }
        handler.removeCallbacks(this)
        handler.postDelayed(this, intervalMs.toLong())
    }

    override fun updateMessage(newMsg: STTMessageItem): Boolean {
        LogInjectManager.info("Inject_STTMessageBuffer", *arrayOf<Any>("updateMessage", newMsg))
        synchronized(LOCK) {
            // Searching backward replaces the newest entry with this messageId; after previous()
            // returns the element at index 1, nextIndex() is 1.
            val iterator = messages.listIterator(messages.size)
            var idx = -1
            while (iterator.hasPrevious()) {
                val `val` = iterator.previous()
                if (`val`.messageId == newMsg.messageId) {
                    idx = iterator.nextIndex()
                    break
                }
            }
            if (idx >= 0) {
                messages.set(idx, newMsg)
                return true
            }
            return false
        }
    }
}
