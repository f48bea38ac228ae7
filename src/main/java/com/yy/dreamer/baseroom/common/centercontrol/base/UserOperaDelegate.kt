package com.yy.dreamer.baseroom.common.centercontrol.base

import android.content.Context
import androidx.fragment.app.FragmentActivity

/**
 * What the centre-control panel lends its fetcher and row views: its activity and context, a
 * confirm dialog, a reload of the rows and closing the panel.
 */
interface UserOperaDelegate {
    fun dismissTarget()

    fun provideActivity(): FragmentActivity?

    fun provideContext(): Context?

    fun reload()

    fun showOkCancelDialog(message: String, cancelable: Boolean, okAction: () -> Unit, cancelAction: (() -> Unit)? = null)
}
