package host

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import com.yy.dreamer.plugin.dreamervoiceroomx.R

/**
 * Stand-in for the host's plug-in resource loading: the host hands the plug-in's room screen
 * resources in which the plug-in's own package (id 0x3f) is found beside the app's, so that the
 * plug-in's code finds the drawables it names by number. This build's aapt (v1, no package-id
 * option) gives the plug-in's resources the package id 0x7f and its own type ids; a drawable id of
 * the plug-in's package (0x3f05EEEE) is read as entry EEEE of this build's drawable type, where
 * res/values/public.xml pins the entries that the code names.
 */
open class PluginResources(base: Resources) : Resources(base.assets, base.displayMetrics, base.configuration) {

    override fun getValue(id: Int, outValue: TypedValue, resolveRefs: Boolean) =
        super.getValue(own(id), outValue, resolveRefs)

    override fun getDrawable(id: Int, theme: Theme?): Drawable = super.getDrawable(own(id), theme)

    companion object {
        private const val PLUGIN_DRAWABLE = 0x3f05

        /** The id in this build of a plug-in drawable named by its number; other ids as they are. */
        fun own(id: Int): Int =
            if (id ushr 16 == PLUGIN_DRAWABLE) (R.drawable.ic_tuning_effect1_n and 0xffff0000.toInt()) or (id and 0xffff) else id
    }
}
