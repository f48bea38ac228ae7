/*
 * Stateless session listener for the 9v9 container: on every session change it logs the round id
 * and stage, then calls reportIfNewRoundId on the shared SameScreenPkExposureReporter instance.
 */
package com.yy.dreamer.zensatra.samescreenpk.video

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkSession
import com.yy.mobile.util.log.Logger

internal object SameScreenPkSessionListener9v9 : (SameScreenPkSession) -> Unit {
    override fun invoke(session: SameScreenPkSession) {
        LogInjectManager.info("Inject_SameScreenPkVideoSeatContainerComponent9v9\$sessionListener\$1", arrayOf("invoke", session))
        Logger.info("SameScreenPkVideoSeatContainer_9v9", "sessionChanged: pkRoundId=" + session.pkRoundId + ", stage=" + session.stage)
        SameScreenPkExposureReporter.instance.reportIfNewRoundId()
    }
}
