/*
 * Supplies the side carousel container's view, inflating its fragment layout on each onCreateView
 * after logging the call twice: once with all arguments through LogInjectManager and once as a
 * plain tag line through Logger.
 */
package com.yy.dreamer.plugin.baseroom.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.basemedia.watchlive.template.AbsGameComponentContainer
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.util.log.Logger

class PcSideCarouselContainerComponent: AbsGameComponentContainer() {
    /**
     * Tag used only by the Logger line in onCreateView.
     */
    private val TAG = "PcSideCarouselContainerComponent"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogInjectManager.info("Inject_PcSideCarouselContainerComponent",
                arrayOf<Any?>("onCreateView", inflater, container, savedInstanceState))
        Logger.info(TAG, "onCreateView")
        return inflater.inflate(R.layout.drbase_fragment_sidecarousel_container, container, false)
    }
}
