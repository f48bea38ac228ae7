package com.yy.mobile.plugin.fennero.ui.channeltemplate

import android.os.Bundle
import com.duowan.mobile.basemedia.watchlive.activity.IFenveTix
import com.duowan.mobile.basemedia.watchlive.template.ComponentRoot

/**
 * Stand-in for the host's channel template base: a room template inside its page (the parent),
 * using the page's component root; the host's template system calls onCreate and onDestroy with the
 * page.
 */
abstract class ChannelTemplate(private val parent: IFenveTix?) {
    val root: ComponentRoot? get() = parent?.templateRoot()

    /** The template's name, as the host logs it. */
    val currentTemplate: String get() = javaClass.simpleName

    open fun onCreate(savedInstanceState: Bundle?) {}

    open fun onDestroy() {}
}
