package com.duowan.mobile.basemedia.watchlive.template

import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent

/**
 * Stand-in for the host template's container component: a component that hosts the components
 * the template lists for its position. The root tells it the component classes of its position
 * (componentClasses) and calls reload() whenever that list changes.
 */
abstract class AbsGameComponentContainer : ChannelComponent() {
    var componentClasses: List<Class<*>> = emptyList()

    open fun reload() {
    }
}
