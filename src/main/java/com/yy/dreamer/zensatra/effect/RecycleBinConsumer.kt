/*
 * Accepts any incoming data without acting on it. It logs the data and calls onFinish right away
 * on the same thread, so the producer can move on to its next item at once.
 */
package com.yy.dreamer.zensatra.effect

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.mobile.util.log.Logger

/**
 * 消费掉，其实暂时什么都不用干
 */
class RecycleBinConsumer: NewDataListener{
    override fun onGetNewData(data: Any?,onFinish:() -> Unit) {
        LogInjectManager.info("Inject_RecycleBinConsumer", arrayOf("onGetNewData", data, onFinish))
        Logger.debug("SkillCardTaltaNia","recycle bin consume:$data")
        onFinish()
    }
}
