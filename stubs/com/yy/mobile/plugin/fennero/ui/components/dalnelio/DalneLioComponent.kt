package com.yy.mobile.plugin.fennero.ui.components.dalnelio

import host.HostLayerComponent

/** Stand-in for the host's DalneLio room layer (not rebuilt): an empty layer, see HostLayerComponent. */
open class DalneLioComponent : HostLayerComponent()
