package com.solvario.giftlib.core.tips

import host.HostLayerComponent

/** Stand-in for the gift library's gift tips layer (not rebuilt): an empty layer, see HostLayerComponent. */
open class CCJalraVikComponent : HostLayerComponent()
