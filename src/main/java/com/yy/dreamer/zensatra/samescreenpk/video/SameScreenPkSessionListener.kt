/*
 * Stateless session listener for the standard container: on every session change it logs the round
 * id and stage, then calls SameScreenPkExposureReporter.reportIfNewRoundId on the class itself.
 */
package com.yy.dreamer.zensatra.samescreenpk.video

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.zensatra.samescreenpk.core.SameScreenPkSession
import com.yy.mobile.util.log.Logger

internal object SameScreenPkSessionListener : (SameScreenPkSession) -> Unit {
    override fun invoke(session: SameScreenPkSession) {
        LogInjectManager.info("Inject_SameScreenPkVideoSeatContainerComponent\$sessionListener\$1", arrayOf("invoke", session))
        Logger.info("SameScreenPkVideoSeatContainer", "sessionChanged: pkRoundId=" + session.pkRoundId + ", stage=" + session.stage)
        SameScreenPkExposureReporter.reportIfNewRoundId()
    }
}
