/*
 * Center-control item that shows and toggles the boss seat. doLogic reads the boss-seat switch
 * from VoiceChangerService to pick the open or closed icon. It also installs a click handler that
 * asks ChannelMicQueueManager to turn the seat off (0) or on (1), then dismisses the panel. Each
 * GameCardSeatEvent reruns doLogic on the main thread, so the icon follows the current switch. The
 * subscription is made in the constructor and again on attach, and disposed on detach.
 */
package com.yy.dreamer.zensatra.ui.components.centercontrol.views

import micqueue.ChannelMicQueueManager
import seatinfo.EffectSeatInfo
import seatevent.GameCardSeatEvent
import servicelocator.ServiceLocator
import android.content.Context
import com.yy.dreamer.baseroom.common.centercontrol.views.BaseOperaView
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.plugins.switchplugin.VoiceChangerService
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class BossSeatActionView : BaseOperaView {
    /**
     * Holds the single event subscription. It is replaced on each registration and nulled on
     * detach, so a reattached view subscribes again.
     */
    private var disposable: Disposable? = null

    constructor(context: Context) : super(context) {
        registerChangeWatcher()
    }

    private fun registerChangeWatcher() {
        // Disposing first stops the constructor call and a later onAttachedToWindow from leaving
        // two live subscriptions that would each run doLogic.
        disposable?.dispose()
        disposable =
            EventCenter.getDefault().observe(GameCardSeatEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe { doLogic() }
    }


    override fun doLogic() {
        val switchId = ServiceLocator.getService(VoiceChangerService::class.java)
            .getSwitchConfig(EffectSeatInfo.BossSeat.switchKey())

        val iconResId = if (switchId) {
            R.drawable.drbase_ic_boss_open
        } else {
            R.drawable.drbase_ic_boss_close
        }

        vIcon.setImageResource(iconResId)
        vText.text = "老板位"
        // The click handler reads the switch again instead of reusing switchId, so the request
        // matches the state at click time, not the state when the icon was drawn.
        setOnClickListener {
            // Toggle the boss seat: request off while it is on, on while it is off
            if (ServiceLocator.getService(VoiceChangerService::class.java)
                    .getSwitchConfig(EffectSeatInfo.BossSeat.switchKey())) {
                ChannelStatsUtil.reportClick("0027")
                ServiceLocator.getService(ChannelMicQueueManager::class.java).reqBossSeatSwitch(0)
            } else {
                ChannelStatsUtil.reportClick("0026")
                ServiceLocator.getService(ChannelMicQueueManager::class.java).reqBossSeatSwitch(1)
            }
            delegate?.dismissTarget()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerChangeWatcher()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Without this, events arriving after detach would keep calling doLogic on a view that is
        // off screen.
        disposable?.dispose()
        disposable = null
    }

}
