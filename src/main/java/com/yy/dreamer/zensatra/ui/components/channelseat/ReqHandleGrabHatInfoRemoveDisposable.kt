/*
 * Deferred action that removes, through the seat component, a subscription kept in a shared
 * mutable holder, and returns the component's answer.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat

import com.baidu.yy.mobile.pandora.base.LogInjectManager

import io.reactivex.disposables.Disposable

import kotlin.jvm.internal.Ref

// 移除 reqHandleGrabHatInfo 中的订阅
internal class ReqHandleGrabHatInfoRemoveDisposable(
    private val disposable: Ref.ObjectRef<Disposable>,
    private val component: BaseZensaTraSeatComponent
) : Function0<Boolean?> {
    /**
     * The holder's element is checked when this runs, so a subscription assigned later is still
     * handled.
     */
    override operator fun invoke(): Boolean? {
        LogInjectManager.info(
            "Inject_BaseZensaTraSeatComponent\$reqHandleGrabHatInfo\$removeDisposable\$1",
            arrayOf<Any?>("invoke")
        )
        // With no element set, the component is not called and the result is null.
        return if (disposable.element != null) {
            disposable.element?.let { component.removeDisposable(it) }
        } else null
    }
}
