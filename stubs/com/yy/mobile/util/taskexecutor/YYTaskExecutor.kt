package com.yy.mobile.util.taskexecutor

import java.util.concurrent.Executors

/**
 * Stand-in for the host's task executor: runs each background task on one worker thread, and a
 * main-thread task on the main looper.
 */
object YYTaskExecutor {
    private val worker = Executors.newSingleThreadExecutor { Thread(it, "YYTaskExecutor").apply { isDaemon = true } }

    @JvmStatic
    fun execute(task: Runnable) {
        worker.execute(task)
    }

    /** The same under the deprecated seat button's name. */
    @JvmStatic
    fun executeTask(task: Runnable) = execute(task)

    /** A background task under the name the "more" menu's seat entry calls. */
    @JvmStatic
    fun runOnTaskThread(task: Runnable) = execute(task)

    @JvmStatic
    fun runOnMainThread(task: Runnable) {
        android.os.Handler(android.os.Looper.getMainLooper()).post(task)
    }

    private val main = android.os.Handler(android.os.Looper.getMainLooper())

    @JvmStatic
    fun postToMainThread(task: Runnable, delayMillis: Long) {
        main.postDelayed(task, delayMillis)
    }

    /** A main-thread task after the delay; cancel takes it back. */
    @JvmStatic
    fun postDelayed(task: Runnable, delayMillis: Long) = postToMainThread(task, delayMillis)

    @JvmStatic
    fun cancel(task: Runnable) = removeRunnableFromMainThread(task)

    /** The same, under the UGC live overlay's name. */
    @JvmStatic
    fun removeCallbacks(task: Runnable) = removeRunnableFromMainThread(task)

    @JvmStatic
    fun removeRunnableFromMainThread(task: Runnable) {
        main.removeCallbacks(task)
    }

    /** A task run on the main looper after the delay (a web page's call, for one). */
    @JvmStatic
    fun executeDelayed(task: Runnable, delayMillis: Long) {
        main.postDelayed(task, delayMillis)
    }

    /** A main-thread task that carries one parameter, set before it is posted. */
    abstract class ParamRunnable : Runnable {
        private var param: Any? = null

        fun setParam(value: Any?) {
            param = value
        }

        fun getParam(): Any? = param
    }
}
