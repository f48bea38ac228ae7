package host

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent

/**
 * Stand-in base for the host app's and the gift library's own room layers (enter effect, gift
 * effects, marquee, bottom bar, ...), which are not rebuilt: each shows an empty full-width layer,
 * tagged with its class name, in the container the template puts it in.
 */
open class HostLayerComponent : ChannelComponent() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        FrameLayout(inflater.context).apply {
            tag = this@HostLayerComponent.javaClass.simpleName
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
}
