package com.solvario.gift.effect

import host.HostLayerComponent

/** Stand-in for the gift library's puzzle SVGA layer (not rebuilt): an empty layer, see HostLayerComponent. */
open class CCGiftPuzzleSvgaComponent : HostLayerComponent()
