/*
 * Acts as the base room's channel template: it installs component factories through a
 * GameTemplateManager2 and hooks itself and its processors into GameTypeScheduler and
 * LiveSlideService. Each helper is created lazily by its getter and kept in a nullable field.
 * Template setup runs in init and again in onCreate; GameTemplateManager ignores the second call
 * when the maker is unchanged. onCreate registers the listener and processors, and onDestroy
 * removes them in reverse order. Layout changes go to the template manager and the MidaTia
 * processor. Slide pre-selection and saved state both feed bundles into the preload processor.
 */
package com.yy.dreamer.plugin.dreamerbaseroom.template

import android.os.Bundle
import android.view.ViewGroup
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.basemedia.api.template.LiveSlideService
import com.duowan.mobile.basemedia.api.template.SeatComponentListener
import com.duowan.mobile.basemedia.watchlive.activity.IFenveTix
import com.duowan.mobile.basemedia.watchlive.newslide.LiveSlideModel
import com.duowan.mobile.dispatcher.model.LayoutConfig
import com.duowan.mobile.dispatcher.schedule.GameTypeListener
import com.duowan.mobile.dispatcher.schedule.GameTypeScheduler
import com.duowan.mobile.dispatcher.schedule.RoomDetailProvider
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventCompat
import com.yy.mobile.dreamer.baseapi.common.MaskType
import com.yy.mobile.dreamer.baseapi.common.MaskUtil
import com.yy.mobile.plugin.fennero.ui.channeltemplate.ChannelTemplate
import com.yy.mobile.util.log.Logger

/**
 * 基础房间模板：初始化游戏模板，并注册玩法类型监听和滑动监听
 */
class BaseRoomFenveTix(parent: IFenveTix?) : ChannelTemplate(parent), EventCompat, GameTypeListener,
    SeatComponentListener {

    /**
     * Null until getGameTemplateManager first runs; onLayoutConfigChanged reads the field
     * directly, so it does nothing before then.
     */
    private var gameTemplateManager: GameTemplateManager2? = null
    private var preloadProcessor: RoomDetailProvider? = null
    private var midaTiaProcessor: MidaTiaGameTypeProcessor? = null
    private var voiceDowngradeProcessor: LantaRenDowngradeProcessor? = null

    /**
     * Runs only when root already has a maker, so the components can exist before onCreate.
     */
    init {
        if (root?.maker != null) {
            Logger.info(TAG, "root maker:${root?.maker} $currentTemplate")
            getGameTemplateManager().initTemplate(root!!)
        }
    }

    private fun getGameTemplateManager(): GameTemplateManager2 {
        LogInjectManager.info("Inject_BaseRoomFenveTix", "getGameTemplateManager")
        if (gameTemplateManager == null) {
            val manager = GameTemplateManager()
            // The wrapper is chosen once, on the first call: with masking enabled the plain
            // manager is wrapped in UnionGameTemplateManager, and later mask changes do not swap
            // it.
            gameTemplateManager = if (MaskUtil.isMaskEnabled()) UnionGameTemplateManager(manager) else manager
        }

        return gameTemplateManager!!
    }

    private fun getPreloadProcessor(): RoomDetailProvider {
        LogInjectManager.info("Inject_BaseRoomFenveTix", "getPreloadProcessor")
        if (preloadProcessor == null) {
            preloadProcessor = RoomDetailProvider()
        }
        return preloadProcessor!!
    }

    private fun getMidaTiaProcessor(): MidaTiaGameTypeProcessor {
        LogInjectManager.info("Inject_BaseRoomFenveTix", "getMidaTiaProcessor")
        if (midaTiaProcessor == null) {
            midaTiaProcessor = MidaTiaGameTypeProcessor()
        }
        return midaTiaProcessor!!
    }

    /**
     * Bind and unbind both pass through this check, so the processor is added or removed only when
     * the mask type is ZW at that moment; otherwise null is returned and nothing is cached.
     */
    private fun getVoiceDowngradeProcessor(): LantaRenDowngradeProcessor? {
        LogInjectManager.info("Inject_BaseRoomFenveTix", "getVoiceDowngradeProcessor")
        if (MaskUtil.getMaskType() != MaskType.ZW) {
            Logger.warn(TAG, "getVoiceDowngradeProcessor maskType is ${MaskUtil.getMaskType()}")
            return null
        }
        if (voiceDowngradeProcessor == null) {
            voiceDowngradeProcessor = LantaRenDowngradeProcessor()
        }
        return voiceDowngradeProcessor
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        LogInjectManager.info("Inject_BaseRoomFenveTix", "onCreate", savedInstanceState)
        super.onCreate(savedInstanceState)

        Logger.info(TAG, "onCreate $savedInstanceState")

        // Creates the manager even when root has no maker, so later layout changes reach it
        // through the nullable field.
        getGameTemplateManager()

        // 初始化组件
        if (root?.maker != null) {
            Logger.info(TAG, "initTemplate onCreate")
            getGameTemplateManager().initTemplate(root!!)
        }


        // This call creates preloadProcessor through its getter, which the restore below relies
        // on; run earlier, the ?. call would skip restoring.
        onEventBind()

        if (savedInstanceState != null) {
            preloadProcessor?.restore(savedInstanceState)
        }
    }

    override fun onDestroy() {
        LogInjectManager.info("Inject_BaseRoomFenveTix", "onDestroy")
        super.onDestroy()
        Logger.info(TAG, "onDestroy")
        // The local copy lets the smart cast to UnionGameTemplateManager work on a mutable
        // property; only that wrapper has its own event binding to release.
        val gameTemplateManager = gameTemplateManager
        if (gameTemplateManager is UnionGameTemplateManager) {
            gameTemplateManager.onEventUnBind()
        }
        onEventUnBind()
    }


    override fun onEventBind() {
        LogInjectManager.info("Inject_BaseRoomFenveTix", "onEventBind")
        GameTypeScheduler.addGameTypeListener(this)
        GameTypeScheduler.addProcessor(getPreloadProcessor())
        GameTypeScheduler.addProcessor(getMidaTiaProcessor())
        getVoiceDowngradeProcessor()?.let {
            GameTypeScheduler.addProcessor(it)
        }
        DartsApi.getDartsNullable(LiveSlideService::class.java)?.addLiveSlideListener(this)
    }

    /**
     * Removes the slide listener, processors and game-type listener in the reverse order of
     * onEventBind.
     */
    override fun onEventUnBind() {
        LogInjectManager.info("Inject_BaseRoomFenveTix", "onEventUnBind")
        DartsApi.getDartsNullable(LiveSlideService::class.java)?.removeLiveSlideListener(this)
        getVoiceDowngradeProcessor()?.let {
            GameTypeScheduler.removeProcessor(it)
        }
        GameTypeScheduler.removeProcessor(getMidaTiaProcessor())
        GameTypeScheduler.removeProcessor(getPreloadProcessor())
        GameTypeScheduler.removeGameTypeListener(this)
    }

    override fun onLayoutConfigChanged(layoutConfig: LayoutConfig?) {
        LogInjectManager.info("Inject_BaseRoomFenveTix", "onLayoutConfigChanged", layoutConfig)
        // Forwards the layout to the template manager, which adds or removes factories on root's
        // maker, then to the MidaTia processor.
        gameTemplateManager?.onLayoutConfigChanged(layoutConfig, root!!)
        getMidaTiaProcessor().onLayoutConfigChanged(layoutConfig)
    }

    override fun onLivePreSelect(model: LiveSlideModel) {
        LogInjectManager.info("Inject_BaseRoomFenveTix", "onLivePreSelect", model)
        val bundle = model.toBundle()
        Logger.info(TAG, "${hashCode()} onLivePreSelect $bundle")
        // The model of the page about to be selected is turned into a bundle and restored into the
        // preload processor, the same path as saved state in onCreate.
        preloadProcessor?.restore(bundle)
    }

    /**
     * This and the remaining slide callbacks only log.
     */
    override fun onLiveAttach(container: ViewGroup, model: LiveSlideModel, b: Boolean) {
        LogInjectManager.info("Inject_BaseRoomFenveTix", "onLiveAttach", container, model, b)
    }

    override fun onLiveSelectFirst(container: ViewGroup, model: LiveSlideModel) {
        LogInjectManager.info("Inject_BaseRoomFenveTix", "onLiveSelectFirst", container, model)
    }

    override fun onLiveSelect(container: ViewGroup, model: LiveSlideModel) {
        LogInjectManager.info("Inject_BaseRoomFenveTix", "onLiveSelect", container, model)
    }

    override fun onLiveDeselect(container: ViewGroup) {
        LogInjectManager.info("Inject_BaseRoomFenveTix", "onLiveDeselect", container)
    }

    override fun onLiveDetach(container: ViewGroup, i: Int, model: LiveSlideModel?) {
        LogInjectManager.info("Inject_BaseRoomFenveTix", "onLiveDetach", container, i, model)
    }

    companion object {
        private const val TAG = "#组件#BaseRoomFenveTix"
    }
}
