package com.yy.mobile.plugin.fennero.ui.components.newchannelmsg.allchgift

import host.HostLayerComponent

/** Stand-in for the host's all-channel gift banner marquee (not rebuilt): an empty layer, see HostLayerComponent. */
open class BaseAllChGiftBannerMarqueeComponent : HostLayerComponent()
