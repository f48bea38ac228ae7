package com.solvario.gift.effect

import host.HostLayerComponent

/** Stand-in for the gift library's gift effect layer (not rebuilt): an empty layer, see HostLayerComponent. */
open class CCGiftEffectComponent : HostLayerComponent()
