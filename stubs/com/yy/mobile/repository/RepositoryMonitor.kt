package com.yy.mobile.repository

import com.yy.mobile.util.log.YLog

/** Stand-in for the host's HTTP repository monitor: told each failed request. */
interface RepositoryMonitor {
    fun onFailure(label: String, error: Throwable)
}

/** Stand-in for the host's default monitor, which logs the failure. */
object DefaultRepositoryMonitor : RepositoryMonitor {
    /** The monitor as the base's other form names it. */
    val INSTANCE: RepositoryMonitor get() = this

    override fun onFailure(label: String, error: Throwable) {
        YLog.warn("HttpRepository", "$label failed: $error")
    }
}

/** Stand-in for the host's YYP repository error report. */
interface ReportErrorMonitor {
    fun report(label: String, error: Throwable)
}

/** Stand-in for the host's YYP monitor that reports nothing. */
object NoneReportErrorMonitor : ReportErrorMonitor {
    override fun report(label: String, error: Throwable) = Unit
}
