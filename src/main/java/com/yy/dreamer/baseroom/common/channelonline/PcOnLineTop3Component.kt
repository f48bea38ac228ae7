package com.yy.dreamer.baseroom.common.channelonline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.basemedia.watchlive.template.AbsGameComponentContainer
import com.yy.dreamer.plugin.dreamervoiceroomx.R

/**
 * The PC room's top position (online top 3), which BaseCommonTopComponentFactory registers: like
 * the other PC room containers it only supplies its layout, into which the host places the online
 * list.
 */
class PcOnLineTop3Component : AbsGameComponentContainer() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogInjectManager.info("Inject_PcOnLineTop3Component", arrayOf<Any?>("onCreateView", inflater, container, savedInstanceState))
        return inflater.inflate(R.layout.drbase_layout_pc_online_top3, container, false)
    }
}
