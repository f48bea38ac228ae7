package com.yy.dreamer.baseroom.common.channelextra

import com.yy.dreamer.plugin.baseroom.components.PcExtraContainerComponent

/**
 * The PC room's extra component, which ExtraComponentFactory registers, is the extra container of
 * plugin/baseroom/components.
 */
typealias ElvoDexExtraComponent = PcExtraContainerComponent
