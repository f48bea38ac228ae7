/*
 * Reacts to touch events for a SkillSeatHeartBeatReporter: a first or extra finger going down is
 * logged and reported through onPointDown, then every event goes on to the base class onTouch,
 * whose result is returned.
 */
package com.yy.dreamer.zensatra.core

import android.view.MotionEvent
import com.yy.mobile.util.log.Logger
import mobile.yy.com.toucheventbus.ToastUtil

class ClickRoomTouchEventHandler : ToastUtil<SkillSeatHeartBeatReporter, MotionEvent>() {
    override fun getHandlerName(): String {
        return "ClickRoomTouchEventHandler"
    }

    override fun onTouch(t: SkillSeatHeartBeatReporter, event: MotionEvent, z: Boolean): Boolean {
        // Only down actions reach the reporter; moves, ups and cancels are not reported.
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_POINTER_DOWN) {
            Logger.info("SkillSeatHartBeatReporter", "hasPointDown")
            t.onPointDown()
        }
        return super.onTouch(t, event, z)
    }

    override fun forceMonitor(): Boolean {
        return true
    }
}
