package com.solvario.gift.effect

import host.HostLayerComponent

/** Stand-in for the gift library's sling (v2) layer (not rebuilt): an empty layer, see HostLayerComponent. */
open class CCGiftSLingComponentV2 : HostLayerComponent()
