/*
 * Queues incoming events and hands them, one at a time and on the main thread, to the registered
 * NewDataListener. onReceive and registerConsumer both try to dispatch the queue head. An
 * AtomicBoolean lets only one event be in flight, and the listener's finish callback removes that
 * head and dispatches the next event. Unregistering the current listener restores the placeholder
 * consumer and drops every pending event.
 */
package com.yy.dreamer.zensatra.effect

import android.os.Handler
import android.os.Looper
import com.yy.mobile.util.log.Logger
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

class SkillCardTaltaNia {
    private val pendingEvents = ConcurrentLinkedQueue<Any?>()
    private val noOpConsumer = RecycleBinConsumer()
    /**
     * Holds the placeholder consumer whenever no listener is registered; clear compares against it
     * by reference.
     */
    private var consumer: NewDataListener = noOpConsumer
    /**
     * True from the moment an event is handed out until its finish callback runs; compareAndSet
     * keeps concurrent dispatches from delivering twice.
     */
    private var isConsuming = AtomicBoolean(false)

    // 移除已处理完的队首数据，然后派发下一条
    private fun consume(event: Any?) {
        if (event == null) {
            Logger.d(TAG, "consume:${pendingEvents.poll()}")
        } else {
            val head = pendingEvents.peek()
            if (event == head) {
                pendingEvents.poll()
                Logger.d(TAG, "consume:$head")
            } else {
                // The head is kept, yet the flag is still reset below, so dispatchNext delivers
                // that same head again.
                Logger.e(TAG, "head:$head consume:$event is not head...")
            }
        }
        isConsuming.set(false)
        dispatchNext()
    }

    private fun dispatchNext() {
        val pollEvent = pendingEvents.peek()
        if (pollEvent != null) {
            if (isConsuming.compareAndSet(false, true)) {
                deliver(pollEvent)
            }
        }
    }

    private fun deliver(event: Any) {
        // 在主线程把数据交给当前消费者
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Logger.d(TAG, "onNext:$event")
            consumer.onGetNewData(event) {
                consume(event)
            }
        } else {
            // Reposts itself to the main looper; isConsuming stays true meanwhile, so no other
            // event can be delivered first.
            Handler(Looper.getMainLooper()).post {
                deliver(event)
            }
        }
    }

    fun clear() {
        pendingEvents.clear()
        // unregisterConsumer resets the consumer and calls clear again; that second call only
        // empties the queue, so the recursion stops.
        if (consumer != noOpConsumer) {
            unregisterConsumer(consumer)
        }
    }

    fun onReceive(event: Any?) {
        Logger.d(TAG, "onReceive $event")
        pendingEvents.offer(event)
        dispatchNext()
    }

    fun registerConsumer(consumer: NewDataListener) {
        this.consumer = consumer
        dispatchNext()
    }

    fun unregisterConsumer(consumer: NewDataListener) {
        if (this.consumer == consumer) {
            this.consumer = noOpConsumer
            clear()
        } else {
            Logger.e(
                TAG,
                "unregisterConsumer not match, input:$consumer exists:${this.consumer}"
            )
        }
    }

    companion object {
        const val TAG = "SkillCardTaltaNia"
    }
}
