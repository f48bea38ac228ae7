/*
 * Adapts the Logger interface handed to KtvLib onto KLog. Each of the five levels first records
 * the call through LogInjectManager under one shared tag and the level's name, then forwards tag,
 * message and arguments to the matching KLog level.
 */
package com.yy.dreamer.baseroom.common.ktv

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import elvolio.Logger
import tv.athena.klog.api.KLog

class ElvoLioDelegateImpl : Logger {
    override fun debug(tag: String, msg: String?, vararg args: Any) {
        LogInjectManager.info(
            "Inject_ElvoLioDelegateImpl",
            arrayOf("debug", tag, msg, args)
        )
        // A null message is sent as an empty string. The varargs are spread back out for KLog,
        // while the injected record keeps the whole array as one element.
        KLog.d(tag, msg ?: "", *args)
    }

    override fun error(tag: String, msg: String?, e: Throwable?, vararg args: Any) {
        LogInjectManager.info(
            "Inject_ElvoLioDelegateImpl",
            arrayOf("error", tag, msg, e, args)
        )
        // The throwable is forwarded as given, even when it is null.
        KLog.e(tag, msg ?: "", e, *args)
    }

    override fun info(tag: String, msg: String?, vararg args: Any) {
        LogInjectManager.info(
            "Inject_ElvoLioDelegateImpl",
            arrayOf("info", tag, msg, args)
        )
        KLog.i(tag, msg ?: "", *args)
    }

    override fun verbose(tag: String, msg: String?, vararg args: Any) {
        LogInjectManager.info(
            "Inject_ElvoLioDelegateImpl",
            arrayOf("verbose", tag, msg, args)
        )
        KLog.v(tag, msg ?: "", *args)
    }

    override fun warn(tag: String, msg: String?, vararg args: Any) {
        LogInjectManager.info(
            "Inject_ElvoLioDelegateImpl",
            arrayOf("warn", tag, msg, args)
        )
        KLog.w(tag, msg ?: "", *args)
    }
}
