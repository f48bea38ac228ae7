package com.yy.mobile.plugin.fennero.ui.components.channelbottom

import host.HostLayerComponent

/** Stand-in for the host's room bottom bar (not rebuilt): an empty layer, see HostLayerComponent. */
open class NewChannelBottomComponent : HostLayerComponent()
