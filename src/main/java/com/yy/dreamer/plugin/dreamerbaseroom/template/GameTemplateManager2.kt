package com.yy.dreamer.plugin.dreamerbaseroom.template

import com.duowan.mobile.basemedia.watchlive.template.ComponentRoot
import com.duowan.mobile.dispatcher.model.LayoutConfig

/**
 * The factory-set manager of a room template: adds the factories to the root's maker, follows
 * layout changes, and releases the template.
 */
interface GameTemplateManager2 {
    fun initTemplate(componentRoot: ComponentRoot)

    fun onLayoutConfigChanged(layoutConfig: LayoutConfig?, componentRoot: ComponentRoot)

    fun releaseTemplate() {}
}
