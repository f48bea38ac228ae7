package com.yy.mobile.plugin.fennero.ui.components.channelchat

import android.app.Activity
import androidx.fragment.app.FragmentManager

/** Stand-in for the host's mention-manager host: the screen that holds the chat input. */
interface IAtUserSpanHost {
    fun provideActivity(): Activity?
    fun provideFragmentManager(): FragmentManager
    fun removeKeyboardHeightListener(isShowSoftKeyboard: Boolean)
    fun startSoftKeyboardStateListener()
}
