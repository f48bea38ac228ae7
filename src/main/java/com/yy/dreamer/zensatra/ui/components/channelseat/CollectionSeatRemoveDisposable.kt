/*
 * Deferred action that asks the seat component to remove a subscription kept in a shared mutable
 * holder, and returns the component's result.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat

import com.baidu.yy.mobile.pandora.base.LogInjectManager

import io.reactivex.disposables.Disposable

import kotlin.jvm.internal.Ref

// 移除 collectionSeatInfo 中的订阅
internal class CollectionSeatRemoveDisposable(
    private val disposable: Ref.ObjectRef<Disposable>,
    private val component: BaseZensaTraSeatComponent
) : Function0<Boolean?> {
    /**
     * The holder is read at call time, not at construction, so a subscription stored after this
     * object was built is still removed.
     */
    override operator fun invoke(): Boolean? {
        LogInjectManager.info(
            "Inject_BaseZensaTraSeatComponent\$collectionSeatInfo\$2\$removeDisposable\$1",
            arrayOf<Any?>("invoke")
        )
        // If nothing has been stored yet, the component is not called and null is returned.
        return if (disposable.element != null) {
            disposable.element?.let { component.removeDisposable(it) }
        } else null
    }
}
