package com.yy.mobile.plugin

import android.os.Handler
import android.os.Looper
import com.yy.mobile.plugin.manager.DreamerPlugin
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the host's plug-in manager: a task waits until a plug-in is active and then calls
 * back on the main thread; the host activates each plug-in it loads.
 */
object PluginTaskHelper {
    private val active = ConcurrentHashMap.newKeySet<DreamerPlugin>()
    private val waiting = ConcurrentHashMap<String, Pair<DreamerPlugin, () -> Unit>>()
    private var nextId = 0

    /** The host's side: the plug-in has loaded. */
    fun activate(plugin: DreamerPlugin) {
        active += plugin
        waiting.entries.filter { it.value.first == plugin }.forEach { (id, task) ->
            waiting.remove(id)
            Handler(Looper.getMainLooper()).post(task.second)
        }
    }

    fun deactivate(plugin: DreamerPlugin) {
        active -= plugin
    }

    @Synchronized
    fun startTask(targetPackageId: DreamerPlugin, callback: () -> Unit): String {
        val id = "task-${nextId++}"
        if (targetPackageId in active) {
            Handler(Looper.getMainLooper()).post(callback)
        } else {
            waiting[id] = targetPackageId to callback
        }
        return id
    }

    fun cancelTask(id: String) {
        waiting.remove(id)
    }
}
