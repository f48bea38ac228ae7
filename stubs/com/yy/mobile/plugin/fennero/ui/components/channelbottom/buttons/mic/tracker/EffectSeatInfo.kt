package com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons.mic.tracker

import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons.mic.state.ChannelStateHolder
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons.mic.state.PowerStateItem
import io.reactivex.disposables.CompositeDisposable
import skillcore.ZensaTraCore

/**
 * Stand-in for the host's mic power tracker of a mic control: the signed-in user has mic power
 * while seated or as a room manager (the seat core, Darts); the holder is told each change.
 */
class EffectSeatInfo(private val holder: ChannelStateHolder?) {
    private val disposables = CompositeDisposable()
    @Volatile
    private var power = false

    private fun readPower(): Boolean {
        val core = DartsApi.getDartsNullable(ZensaTraCore::class.java) ?: return false
        return core.meInSeat() || core.meIsManager()
    }

    fun hasPower(): Boolean = power

    fun onCreate() {
        power = readPower()
        val core = DartsApi.getDartsNullable(ZensaTraCore::class.java) ?: return
        listOf(core.watchSeatListInfoChange(), core.watchManagerRoleChangeChange()).forEach { changes ->
            disposables.add(changes.subscribe {
                val now = readPower()
                if (now != power) {
                    power = now
                    holder?.onUpdatePowerBy(PowerStateItem(now))
                }
            })
        }
    }

    fun onDestroy() {
        disposables.clear()
    }
}

/** Stand-in for the host's mic tracker of the menu's mic entry: its power, as EffectSeatInfo tells it. */
class MicTracker {
    private val power = EffectSeatInfo(null)

    fun start() = power.onCreate()

    fun stop() = power.onDestroy()

    fun hasPower(): Boolean = power.hasPower()
}
