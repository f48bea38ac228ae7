package layoutrect

/** Stand-in for the host watch-live module's rectangle of a video on the screen (pixels). */
open class LayoutRect {
    var x: Int = 0
    var y: Int = 0
    var width: Int = 0
    var height: Int = 0

    override fun toString() = "LayoutRect(x=$x, y=$y, width=$width, height=$height)"
}
