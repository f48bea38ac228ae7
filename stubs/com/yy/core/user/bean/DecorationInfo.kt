package com.yy.core.user.bean

/**
 * Stand-in for the host's user decoration info: a list of decorations, each of one user.
 */
class DecorationInfo(val data: List<Data>) {
    /**
     * One decoration of a user: its type (1 is the avatar border), its animation url, its image
     * url and whether the user wears it.
     */
    class Data(val uid: Long, val type: Int, val svgaUrl: String, val url: String = "", val inUse: Boolean = true)
}
