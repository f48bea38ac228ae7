package com.yy.mobile.util

import com.yy.mobile.util.log.Logger
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/** Stand-in for the host's Rx helpers: dispose, ignoring a null; an error consumer that logs. */
fun Disposable?.ignoreError() {
    if (this != null && !isDisposed) dispose()
}

fun ignoreErrorInDebug(tag: String): Consumer<Throwable> = Consumer { Logger.error(tag, "ignored $it") }
