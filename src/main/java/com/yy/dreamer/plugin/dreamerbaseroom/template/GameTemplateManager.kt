/*
 * Tracks which EffectSeatInfo factories are installed on the current RoomDetailInfoEvent maker and
 * mirrors every add or remove in its own list, so a factory is never added twice or removed when
 * absent. initTemplate resets the list for a new maker and installs the base and core factories.
 * Outside the ZW mask it also installs the elvoDex factory and the common game config.
 * onLayoutConfigChanged removes or re-adds the elvoDex factory and game config according to the
 * room type. The factory instances live in the companion and are shared by every manager.
 */
package com.yy.dreamer.plugin.dreamerbaseroom.template

import app.room.components.BaseRoomComponentFactory
import app.room.components.GameComponentFactory
import app.room.components.ElvoDexComponentFactory
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.basemedia.watchlive.template.ComponentRoot
import com.duowan.mobile.basemedia.watchlive.template.generate.EffectSeatInfo
import com.duowan.mobile.basemedia.watchlive.template.generate.RoomDetailInfoEvent
import com.duowan.mobile.dispatcher.model.LayoutConfig
import com.duowan.mobile.dispatcher.model.RoomType
import com.yy.dreamer.plugin.game.factory.CommonComponentFactory
import com.yy.mobile.dreamer.baseapi.common.MaskType
import com.yy.mobile.dreamer.baseapi.common.MaskUtil
import com.yy.mobile.util.log.Logger

class GameTemplateManager : GameTemplateManager2 {

    /**
     * A repeated add or remove finds the factory already present or absent in this list and only
     * logs a warning.
     */
    private val factories: MutableList<EffectSeatInfo> = ArrayList()
    private var currentMaker: RoomDetailInfoEvent? = null

    /**
     * 添加通用组件工厂的配置
     */
    private fun addDiffGameConfig(maker: RoomDetailInfoEvent) {
        LogInjectManager.info("Inject_GameTemplateManager", "addDiffGameConfig", maker)
        // Inside run, the two-argument addFactory is this class's method and installs gameFactory
        // as an EffectSeatInfo; only when that succeeds does gameFactory's own addFactory(maker)
        // run.
        gameFactory.run {
            if (addFactory(this, maker)) {
                addFactory(maker)
            }
        }
    }

    private fun addFactory(factory: EffectSeatInfo, maker: RoomDetailInfoEvent): Boolean {
        LogInjectManager.info("Inject_GameTemplateManager", "addFactory", factory, maker)

        return if (factories.contains(factory)) {
            Logger.warn(TAG, "${factory.javaClass.simpleName} already loaded")
            false
        } else {
            factories.add(factory)
            maker.addFactory(factory)
            true
        }
    }

    private fun removeDiffGameConfig(maker: RoomDetailInfoEvent) {
        LogInjectManager.info("Inject_GameTemplateManager", "removeDiffGameConfig", maker)
        // Mirrors addDiffGameConfig: gameFactory's own removeFactory(maker) runs only if it was
        // tracked and has just been removed.
        gameFactory.run {
            if (removeFactory(this, maker)) {
                removeFactory(maker)
            }
        }
    }

    private fun removeFactory(factory: EffectSeatInfo, maker: RoomDetailInfoEvent): Boolean {
        LogInjectManager.info("Inject_GameTemplateManager", "removeFactory", factory, maker)
        return if (factories.contains(factory)) {
            factories.remove(factory)
            maker.removeFactory(factory)
            true
        } else {
            Logger.warn(TAG, "${factory.javaClass.simpleName} not loaded")
            false
        }
    }


    override fun initTemplate(componentRoot: ComponentRoot) {
        LogInjectManager.info("Inject_GameTemplateManager", "initTemplate", componentRoot)
        val maker: RoomDetailInfoEvent? = componentRoot.maker
        if (maker == null) {
            Logger.error(TAG, "ComponentsMaker is null when initTemplate??")
            return
        }
        // A repeat call with the same maker, as from the constructor and then onCreate, installs
        // nothing twice.
        if (currentMaker == maker) {
            Logger.debug(TAG, "ignore, ComponentsMaker not changed")
            return
        }
        currentMaker = maker
        // Only the local list is cleared; factories already put on an earlier maker are left
        // there.
        factories.clear()
        //PC组件
        if (MaskUtil.getMaskType() == MaskType.ZW) {
            addFactory(baseFactory, maker)
            //Core
            addFactory(coreFactory, maker)
            return
        }

        // Outside ZW the order is base, elvoDex, core, then the common game config.
        addFactory(baseFactory, maker)
        addFactory(elvoDexFactory, maker)

        //Core
        addFactory(coreFactory, maker)
        addDiffGameConfig(maker)

    }

    override fun onLayoutConfigChanged(layoutConfig: LayoutConfig?, componentRoot: ComponentRoot) {
        LogInjectManager.info("Inject_GameTemplateManager", "onLayoutConfigChanged", layoutConfig, componentRoot)
        if (layoutConfig == null) {
            Logger.info(TAG, "layoutConfig null")
            return
        }
        val maker = componentRoot.maker
        if (maker == null) {
            Logger.error(TAG, "ComponentsMaker is null when onLayoutConfigChanged??")
            return
        }
        // Love and empty rooms drop only the game config and keep elvoDexFactory. A base room drops
        // both.
        if (layoutConfig.roomType == RoomType.ROOM_LOVE.getValue() || layoutConfig.roomType == RoomType.ROOM_NONE.getValue()) {
            Logger.info(TAG, "roomGameType.roomType " + layoutConfig.roomType)
            removeDiffGameConfig(maker)
        } else if (layoutConfig.roomType == RoomType.ROOM_BASE.getValue()) {
            Logger.info(TAG, "change to pc config " + " after onGameTypeChanged:" + layoutConfig)
            removeFactory(elvoDexFactory, maker)
            removeDiffGameConfig(maker)
        } else {
            // resetComponent runs while the log text is built, so it always executes before the
            // re-adds. Example: after a base room, a game room re-adds the elvoDex factory and
            // game config; if either is still present, it is skipped with a warning.
            Logger.info(
                TAG, "layout isChanged:" + gameFactory.resetComponent(layoutConfig, maker)
                    .toString() + " after onGameTypeChanged:" + layoutConfig
            )
            addFactory(elvoDexFactory, maker)
            addDiffGameConfig(maker)
        }
    }

    /**
     * Only logs and delegates to the interface's default.
     */
    override fun releaseTemplate() {
        LogInjectManager.info("Inject_GameTemplateManager", "releaseTemplate")
        super.releaseTemplate()
    }


    /**
     * Single instances shared by all managers, so the same factory object may be installed on
     * several makers.
     */
    companion object GameTemplateManagerDefaults {
        private const val TAG = "#组件#GameTemplateManager"

        private val coreFactory: EffectSeatInfo = BaseRoomComponentFactory()

        private val baseFactory: EffectSeatInfo = ElvoDexComponentFactory()

        private val elvoDexFactory: EffectSeatInfo = GameComponentFactory()

        private val gameFactory = CommonComponentFactory()
    }

}
