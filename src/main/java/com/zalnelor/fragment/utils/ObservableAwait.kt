package com.zalnelor.fragment.utils

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Subscribes (on the IO scheduler) and suspends until the first item, which it returns. An error
 * or an empty stream gives null; cancelling the coroutine disposes the subscription.
 */
suspend fun <T : Any> Observable<T>.await(): T? = suspendCancellableCoroutine { continuation ->
    val disposable = subscribeOn(Schedulers.io())
        .firstElement()
        .subscribe(
            { if (continuation.isActive) continuation.resume(it) },
            { if (continuation.isActive) continuation.resume(null) },
            { if (continuation.isActive) continuation.resume(null) }
        )
    continuation.invokeOnCancellation { disposable.dispose() }
}
