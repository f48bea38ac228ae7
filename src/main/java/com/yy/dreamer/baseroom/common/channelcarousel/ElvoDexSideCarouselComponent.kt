package com.yy.dreamer.baseroom.common.channelcarousel

import com.yy.dreamer.plugin.baseroom.components.PcSideCarouselContainerComponent

/**
 * The PC room's side-carousel component, which BaseCommonSideCarouselComponentFactory registers,
 * is the side-carousel container of plugin/baseroom/components.
 */
typealias ElvoDexSideCarouselComponent = PcSideCarouselContainerComponent
