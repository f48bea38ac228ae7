package layout

import com.duowan.mobile.dispatcher.model.LayoutConfig

/** Stand-in for the host's layout-change event: the room's layout config went from old to new. */
data class LayoutChangeEvent(val oldConfig: LayoutConfig, val newConfig: LayoutConfig) {
    /** The new layout config, as the deprecated skill-room bar reads it. */
    fun layoutConfig(): LayoutConfig = newConfig
}
