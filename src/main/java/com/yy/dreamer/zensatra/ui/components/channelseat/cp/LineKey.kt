package com.yy.dreamer.zensatra.ui.components.channelseat.cp

/**
 * The CP line kinds between two seats of the panel, by how far apart the seats are: neighbours
 * (1-2), one seat between (1-3), two between (1-4) and the seat below (1-5). The key names the
 * line's animation in a double-avatar task's ext.
 */
enum class LineKey(val key: String) {
    Line12("line12"),
    Line13("line13"),
    Line14("line14"),
    Line15("line15")
}
