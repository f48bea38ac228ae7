package com.solvario.gift.panel.combo

import host.HostLayerComponent

/** Stand-in for the gift library's combo button layer (not rebuilt): an empty layer, see HostLayerComponent. */
open class CCGiftComboComponent : HostLayerComponent()
