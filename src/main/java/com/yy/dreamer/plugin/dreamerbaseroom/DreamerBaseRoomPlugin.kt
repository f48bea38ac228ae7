package com.yy.dreamer.plugin.dreamerbaseroom

import android.app.Application
import app.zensatra.api.ZensaTraApi
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.duowan.mobile.lifecycle.channel.ChannelHub
import com.yy.android.sniper.api.darts.Darts
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.baseroom.common.centercontrol.base.BaseUserOperaFetcher
import com.yy.dreamer.heartmatch.model.HeartMatchChannelModel
import com.yy.dreamer.midatia.quickgift.QuickGiftScanHandlerImpl
import com.yy.dreamer.obbevia.bind.GlobalBindChannelWatcher
import com.yy.mobile.plugin.fennero.core.gift.buss.quickgift.QuickGiftScanHandler
import kotlinx.coroutines.CoroutineScope
import web.registry.WebApiRegistryCenter
import zensatra.centercontrol.SkillCenterControlFetcher
import zensatra.registry.ModelRegistry
import zensatra.webinject.ZensaTraWebInjectManager

/**
 * The plug-in's start, which the app calls where it loads the plug-in, once its Darts factory
 * proxies are registered: the skill room's menus, seat emoji, user card and top-3 provider
 * (ZensaTraApi.initializeConfig), the KTV seat hosts (before any KTV seat container is created),
 * the centre-control row of PC_SKILL, the one-tap gift's scan handler, the channel models, the
 * web-bridge methods and JS modules, and the watcher of re-bound UGC rooms.
 */
object DreamerBaseRoomPlugin {
    private val quickGiftScanHandler = Darts(false) { QuickGiftScanHandlerImpl() }

    fun start(application: Application, scope: CoroutineScope) {
        DartsApi.getDartsNullable(ZensaTraApi::class.java)?.initializeConfig()
        initKtvSeatFactory()
        BaseUserOperaFetcher.registerFetcher(RoomDisplayType.PC_SKILL, SkillCenterControlFetcher::class.java)
        DartsApi.register(QuickGiftScanHandler::class.java, quickGiftScanHandler)
        ModelRegistry.instance.registerAll()
        ChannelHub.ChannelRegistry.register(HeartMatchChannelModel::class.java)
        ZensaTraWebInjectManager.instance.initWebInject()
        WebApiRegistryCenter.instance.register()
        GlobalBindChannelWatcher.create(scope, application)
    }
}
