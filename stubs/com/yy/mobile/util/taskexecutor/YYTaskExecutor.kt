package com.yy.mobile.util.taskexecutor

import java.util.concurrent.Executors

/** Stand-in for the host's background task executor: runs each task on one worker thread. */
object YYTaskExecutor {
    private val worker = Executors.newSingleThreadExecutor { Thread(it, "YYTaskExecutor").apply { isDaemon = true } }

    @JvmStatic
    fun execute(task: Runnable) {
        worker.execute(task)
    }
}
