package host

import android.content.res.Resources
import android.graphics.Color

/**
 * Stand-in for the host app's resources as its room screen hands them out: the screen's own
 * resources, and also the colours of the host's libraries (resource package 0x40), which the
 * plug-in names by number and which this build's aapt cannot put in a package of that id. The
 * library colours are plain placeholders that tell their uses apart. The plug-in's own numbered
 * drawables are found as PluginResources finds them.
 */
class HostResources(base: Resources) : PluginResources(base) {

    override fun getColor(id: Int, theme: Theme?): Int = LIBRARY_COLORS[id] ?: super.getColor(id, theme)

    @Deprecated("Deprecated in Java")
    override fun getColor(id: Int): Int = LIBRARY_COLORS[id] ?: super.getColor(id, null)

    companion object {
        private val LIBRARY_COLORS = mapOf(
            0x4004001F to Color.parseColor("#FFFF7AA8"), // a woman's seat (avatar border, speaking wave)
            0x40040010 to Color.parseColor("#FF4FA8FF"), // a man's seat
            0x40040017 to Color.parseColor("#FF4CAF50")  // the mini-game seat's "preparing" label
        )
    }
}
