/*
 * Adapts a plain lambda into a lifecycle Observer, forwarding each value.
 */
package com.zalnelor.ktvui.utils

import androidx.lifecycle.Observer

class WrappedObserver<T : Any?>(private val callback: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        callback(value)
    }
}
