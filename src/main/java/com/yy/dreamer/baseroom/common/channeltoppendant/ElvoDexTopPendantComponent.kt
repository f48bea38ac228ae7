package com.yy.dreamer.baseroom.common.channeltoppendant

import com.yy.dreamer.plugin.baseroom.components.ElvoDexContainerComponent

/**
 * The PC room's top-pendant component, which BaseCommonTopPendantComponentFactory registers, is
 * the PC room container of plugin/baseroom/components.
 */
typealias ElvoDexTopPendantComponent = ElvoDexContainerComponent
