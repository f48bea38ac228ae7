/*
 * Game component container that only inflates its container layout and returns it as the view.
 */
package com.yy.dreamer.baseroom.common.channelairticket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.basemedia.watchlive.template.AbsGameComponentContainer
import com.yy.dreamer.plugin.dreamervoiceroomx.R

@Deprecated("已下线")
class PcChannelAirTicketComponent : AbsGameComponentContainer() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogInjectManager.info(
            "Inject_PcChannelAirTicketComponent",
            arrayOf<Any?>("onCreateView", inflater, container, savedInstanceState)
        )
        // With attachToRoot set to false, the view is not added to the container; the caller gets
        // it from the return value and places it.
        return inflater.inflate(R.layout.drbase_fragment_pc_channel_air_ticket_container, container, false)
    }

}
