/*
 * Supplies the view for a game component container by inflating the PC room container layout,
 * after logging each onCreateView call with its arguments.
 */
package com.yy.dreamer.plugin.baseroom.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.basemedia.watchlive.template.AbsGameComponentContainer
import com.yy.dreamer.plugin.dreamervoiceroomx.R

class ElvoDexContainerComponent: AbsGameComponentContainer() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogInjectManager.info("Inject_ElvoDexContainerComponent",
                arrayOf<Any?>("onCreateView", inflater, container, savedInstanceState))
        // With false the root comes back unattached, and container only shapes its layout params.
        return inflater.inflate(R.layout.drbase_layout_pc_room_container, container, false)
    }
}
