/*
 * Callback for a retry-publish outcome that only writes the result under the component's log tag;
 * success and failure are treated the same and nothing else reacts.
 */
package com.yy.dreamer.zensatra.samescreenpk.video

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.liveanchorapi.PublishOutcome
import com.yy.mobile.util.log.Logger

internal class RetryPublishResultHandler(
    private val component: SameScreenPkVideoSeatComponent
) : (PublishOutcome) -> Unit {
    override fun invoke(result: PublishOutcome) {
        LogInjectManager.info("Inject_SameScreenPkVideoSeatComponent\$initSeatDecoratorList\$3\$decorator\$1\$2\$1", arrayOf("invoke", result))
        Logger.info(component.getLogTAG(), "retryPublish result=" + result)
    }
}
