/*
 * Handles a tap on the host seat's up-seat button: when the seat reports uid 0, the host either
 * gets a toast blocking the action or the component reports a stat event and starts compere live.
 */
package com.yy.dreamer.zensatra.samescreenpk.video

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.samescreenpk.video.widget.SameScreenPkHostSeatDecorator
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatUtils
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.toast.ToastUtil

internal class BtnUpSeatClickHandler(
    private val hostDecorator: SameScreenPkHostSeatDecorator,
    private val component: SameScreenPkVideoSeatComponent
) : () -> Unit {
    override fun invoke() {
        LogInjectManager.info("Inject_SameScreenPkVideoSeatComponent\$initSeatDecoratorList\$3\$decorator\$1\$3", arrayOf("invoke"))
        val uid = hostDecorator.getUid()
        Logger.info(component.getLogTAG(), "BtnUpSeat click ->uid:" + uid)
        // Only a zero uid acts; any other uid ends the click after the log line.
        if (uid == 0L) {
            // Live type 2 with isZensaTraTemplate false is refused with a toast; every other
            // combination goes on to start compere live.
            if (component.effectiveSelfHostLiveType() == 2 && !component.isZensaTraTemplate()) {
                Logger.info(component.getLogTAG(), "BtnUpSeat click blocked: video live type on non-skill-room template, please switch to skill room template on PC")
                ToastUtil.showRes(R.string.same_screen_pk_base_template_cannot_up)
            } else {
                Logger.info(component.getLogTAG(), "BtnUpSeat click call startCompereLive")
                ChannelStatUtils.report("60140068")
                component.startCompereLive()
            }
        }
    }
}
