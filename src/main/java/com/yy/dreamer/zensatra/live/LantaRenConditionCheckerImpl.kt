/*
 * Reports every live start as Ready without looking at its arguments. liveType, role and position
 * are only logged, so any caller that waits on check always goes ahead.
 */
package com.yy.dreamer.zensatra.live

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.liveanchorapi.LiveType
import com.yy.dreamer.plugin.liveanchorapi.LiveConditionResult
import com.yy.dreamer.plugin.liveanchorapi.LiveConditionChecker
import com.yy.mobile.util.log.Logger

class LantaRenConditionCheckerImpl() : LiveConditionChecker {
    override suspend fun check(liveType: LiveType, role: Int, position: Int): LiveConditionResult {
        LogInjectManager.info("Inject_LantaRenConditionChecker", "check", liveType, role, position)
        Logger.i(
            TAG,
            "check: Ready (passthrough), liveType=$liveType, role=$role, position=$position"
        )
        return LiveConditionResult.Ready
    }

    companion object {
        private const val TAG = "LantaRenConditionChecker"
    }
}
