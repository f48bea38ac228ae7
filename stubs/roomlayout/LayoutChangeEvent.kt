package roomlayout

/** Stand-in for the host's layout-change event under the deprecated bar's name for it. */
typealias LayoutChangeEvent = layout.LayoutChangeEvent
