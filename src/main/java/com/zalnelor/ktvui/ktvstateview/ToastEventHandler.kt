/*
 * Shows the event's message as a toast through ToastUtils.
 */
package com.zalnelor.ktvui.ktvstateview

import com.zalnelor.ktvui.viewmodel.ToastEvent
import toast.ToastUtils

internal suspend fun KtvStateViewComponent.handleToastEvent(event: ToastEvent) {
    ToastUtils.show(event.msg)
}
