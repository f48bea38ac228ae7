package com.yy.mobile.plugin.fennero.ui.components.extra.presenter

import android.app.Activity
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore

/**
 * Stand-in for the host's presenter of the activity entries in a room's extra area: it holds the
 * area's container, where the host would place the entries that its activity service lists (none
 * here).
 */
class ActiveExtraPresenter(
    val owner: LifecycleOwner,
    val store: ViewModelStore,
    val container: ViewGroup?,
    val fragmentManager: FragmentManager,
    val activity: Activity?
)
