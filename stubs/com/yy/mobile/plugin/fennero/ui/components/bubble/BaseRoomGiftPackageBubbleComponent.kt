package com.yy.mobile.plugin.fennero.ui.components.bubble

import host.HostLayerComponent

/** Stand-in for the host's gift-package bubble (not rebuilt): an empty layer, see HostLayerComponent. */
open class BaseRoomGiftPackageBubbleComponent : HostLayerComponent()
