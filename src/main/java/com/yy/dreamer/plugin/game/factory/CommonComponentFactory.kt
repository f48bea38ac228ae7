/*
 * Groups twelve SinglePositionComponentFactory instances that share one finder, and applies add,
 * remove and reset to each one in list order. The list exists only after initClassMap runs,
 * because it is lateinit; calling addFactory, removeFactory or resetComponent earlier throws
 * UninitializedPropertyAccessException. removeFactory also clears each factory's caches, so a
 * later reset recomputes every list. resetComponent reports true when any single factory reported
 * a change.
 */
package com.yy.dreamer.plugin.game.factory

import app.componentfactory.BaseCommonSideCarouselComponentFactory
import app.componentfactory.BaseCommonTopComponentFactory
import app.componentfactory.BaseCommonTopPendantComponentFactory
import app.componentfactory.ChatComponentFactory
import app.componentfactory.EnterEffectComponentFactory
import app.componentfactory.ExtraComponentFactory
import app.componentfactory.MiddleComponentFactory
import app.componentfactory.SeatComponentFactory
import app.componentfactory.ZensaTraSeatComponentFactory
import app.componentfactory.ZensaTraSideCarouselComponentFactory
import app.componentfactory.ZensaTraTopComponentFactory
import app.componentfactory.ZensaTraTopPendantComponentFactory
import com.duowan.mobile.basemedia.watchlive.template.generate.EffectSeatInfo
import com.duowan.mobile.basemedia.watchlive.template.generate.RoomDetailInfoEvent
import com.duowan.mobile.dispatcher.model.LayoutConfig
import com.yy.mobile.util.log.Logger

class CommonComponentFactory : EffectSeatInfo() {
    companion object {
        private const val TAG = "#组件#CommonComponentFactory"
    }

    private lateinit var mComponentFactories: MutableList<SinglePositionComponentFactory>

    override fun initClassMap() {
        val matchFinder = AudioLayoutConfigCenter.audioBelroToFinder
        // Every factory gets the same AudioLayoutConfigCenter finder, so each one sees the full
        // component list for a config and keeps only the classes it has registered wrappers for.
        mComponentFactories = mutableListOf(
            ZensaTraSeatComponentFactory(matchFinder),
            SeatComponentFactory(matchFinder),
            ZensaTraTopComponentFactory(matchFinder),
            BaseCommonTopComponentFactory(matchFinder),
            ZensaTraTopPendantComponentFactory(matchFinder),
            BaseCommonTopPendantComponentFactory(matchFinder),
            ZensaTraSideCarouselComponentFactory(matchFinder),
            BaseCommonSideCarouselComponentFactory(matchFinder),
            MiddleComponentFactory(matchFinder),
            ExtraComponentFactory(matchFinder),
            EnterEffectComponentFactory(matchFinder),
            ChatComponentFactory(matchFinder)
        )
    }

    fun addFactory(maker: RoomDetailInfoEvent) {
        mComponentFactories.forEach {
            Logger.debug(TAG, "addFactory $it")
            maker.add(it)
        }
    }

    fun removeFactory(maker: RoomDetailInfoEvent) {
        mComponentFactories.forEach {
            Logger.debug(TAG, "removeFactory $it")
            maker.remove(it)
            // Clearing after removal empties both the lookup cache and the bound list, so the next
            // resetComponent on this factory finds no stored entry and always reports a change.
            it.clearCache()
        }
    }

    fun resetComponent(
        config: LayoutConfig?,
        maker: RoomDetailInfoEvent
    ): Boolean {
        var configChanged = false
        mComponentFactories.forEach {
            // The reset call comes before the flag in the condition, so every factory is reset
            // even after an earlier one changed. For example, if only the second factory changes,
            // the result is true and factories three to twelve still run. Swapping the operands
            // would short-circuit and skip them.
            if (it.resetComponent(config, maker) || configChanged) {
                configChanged = true
            }
        }
        return configChanged
    }
}
