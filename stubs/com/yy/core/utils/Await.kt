package com.yy.core.utils

import io.reactivex.Observable
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Stand-in for the host's coroutine helper: the first item of an Observable, or null when it
 * fails or ends empty.
 */
suspend fun <T : Any> Observable<T>.await(): T? = suspendCancellableCoroutine { cont ->
    val disposable = firstElement().subscribe(
        { cont.resume(it) },
        { cont.resume(null) },
        { cont.resume(null) }
    )
    cont.invokeOnCancellation { disposable.dispose() }
}
