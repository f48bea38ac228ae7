/*
 * Builds the action lists for each group of the room's bottom menu, with one override per group of
 * the base fetcher. Each method reads the current user's role from ZensaTraCore: owner, manager,
 * compere and seat order. It also reads room-type flags from the template manager or
 * RoomContextHolder, and feature switches from PcPsuApi, the audit config and the game center
 * dispatcher. Actions are appended in a fixed order. Most come from createAction with a numeric
 * id; a few are concrete action classes whose MenuInfo is set inline. Row two and row three report
 * through a ResultCallback instead of returning a list, and the only state kept between calls is
 * the lazily built commonModel.
 */
package com.yy.dreamer.zensatra.ui.components.menu

import modelhub.ModelHolder
import menuaction.ActionFetcher
import menuaction.BaseMenuAction
import menuaction.BaseMenuActionFetcher
import menuaction.InteractionActionFactory
import menuaction.RoomRoleInfo
import pcpsu.PcPsuApi
import roominfo.RoomInfoApi
import skillcore.ZensaTraCore
import audit.AuditConfigService
import servicelocator.ServiceLocator
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.GameTypeHelper
import com.duowan.mobile.dispatcher.model.RoomLayout
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.common.util.AppContextHolder
import com.yy.dreamer.bottomsheet.action.OpenMicAction
import com.yy.dreamer.bottomsheet.model.MenuInfo
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.core.ZensaTraFunApi
import com.yy.dreamer.zensatra.live.LiveSupportTypeModel
import com.yy.dreamer.zensatra.manager.menu.bottom.SeatModeActionMenu
import com.yy.dreamer.zensatra.ui.components.button.FloatWindowSettingsButton
import com.yy.dreamer.zensatra.ui.components.button.SendRedPackageMenu
import com.yy.dreamer.zensatra.ui.components.button.SkillOperationMenu
import com.yy.dreamer.zensatra.ui.components.menu.actions.SeatLayoutSettingAction
import com.yy.dreamer.zensatra.ui.components.menu.actions.SwitchLayoutAction
import com.yy.dreamer.zensatra.ui.components.menu.valuesetting.SeatValueSettingAction
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.RoomContextHolder
import com.yy.mobile.plugin.fennero.core.baseroom.bean.QueryRoomTagTreeInfoResult
import com.yy.mobile.plugin.fennero.core.plugins.switchplugin.SwitchPluginApi
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import com.yy.mobile.plugin.fennero.core.ugcliveroom.ObbeViaTopicProvider
import com.yy.mobile.plugin.fennero.core.ugcliveroom.entity.RedDotType
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons.mic.tracker.MicTracker
import com.yy.mobile.plugin.fennero.ui.presenter.bottom.RoomOpenMicHelper
import com.yy.mobile.util.log.Logger
import ugc.wellato.UgcLiveRoomWellatoReporter

/**
 * 技能房底部菜单各分组菜单项的获取
 */
class ZensaTraMenuActionFetcher : BaseMenuActionFetcher() {

    /**
     * Built once per fetcher instance, on first access, which happens only in the collect branch
     * of fetchInteractionActions; fetchRowOneActions builds its own fresh model instead of using
     * this field.
     */
    private val commonModel: RoomRoleInfo by lazy {
        createCommonModel()
    }

    /**
     * Ids 24, 36, 25 and 1 are always added; every other item depends on a PcPsuApi flag or on a
     * debug build. When PcPsuApi is absent, each `?.… == true` test is false. For example, a
     * release build with no PcPsuApi returns exactly [24, 36, 25, 1].
     */
    override fun fetchInteractionActions(adapter: BaseQuickAdapter<*, *>?, activity: FragmentActivity?): MutableList<BaseMenuAction> {
        Logger.info(TAG, "fetchInteractionActions")
        val actions = mutableListOf<BaseMenuAction>()
        actions.add(createAction(24))

        val pcPsuApi = DartsApi.getDartsNullable(PcPsuApi::class.java)
        if (pcPsuApi?.isSupportVallaRexSwitch() == true) {
            actions.add(createAction(26))
        }

        actions.add(createAction(36))
        actions.add(createAction(25))
        // 业务屏蔽且接口配置开关
        if (ServiceLocator.getService(AuditConfigService::class.java)
                .zwAuditConfig.isChannelShareRoomEnable
            && pcPsuApi?.isEnableShare() == true && pcPsuApi.isElvoDexNeedMoreBottomAction
        ) {
            // Share needs all three: the audit switch, isEnableShare and
            // isElvoDexNeedMoreBottomAction. After `pcPsuApi?.isEnableShare() == true` succeeds,
            // pcPsuApi is smart-cast to non-null, so the last term needs no `?.`.
            actions.add(createAction(0))
        }

        if (pcPsuApi?.isSupportCollectRoom() == true && pcPsuApi.isElvoDexNeedMoreBottomAction) {
            val collectAction = createAction(2)
            // Only the collect action gets data attached, built from the current room data through
            // the shared commonModel; the other actions keep whatever createAction gave them.
            collectAction.data = commonModel.buildData(commonModel.currentRoomData())
            actions.add(collectAction)
        }

        if (pcPsuApi?.isElvoDexNeedMoreBottomAction == true) {
            actions.add(createAction(4))
        }

        actions.add(createAction(1))

        // Debug builds append three extra entries after 1, so they always appear last.
        if (AppContextHolder.getInstance().isDebug) {
            actions.add(createAction(32))
            actions.add(createAction(28))
            actions.add(createAction(41))
        }

        return actions
    }

    /**
     * Runs four independent checks: the mic and skill entries for non-UGC rooms, BGM for
     * qualifying seated users, the red-package entry, and floating-window settings for UGC rooms.
     * A missing template manager makes `isUGC() == false` false, so the first block is skipped,
     * the same as in a UGC room.
     */
    override fun fetchInteractionFunctionActions(
        adapter: BaseQuickAdapter<*, *>?,
        activity: FragmentActivity?
    ): MutableList<BaseMenuAction> {
        Logger.info(TAG, "fetchInteractionFunctionActions")

        val actions = mutableListOf<BaseMenuAction>()

        val iTemplateManager = DartsApi.getDartsNullable(ITemplateManager::class.java)
        if (iTemplateManager?.isUGC() == false) {
            val isSeats = DartsApi.getDartsNullable(
                ZensaTraCore::class.java
            )?.meInSeat() ?: false
            val fun_api = DartsApi.getDartsNullable(
                ZensaTraFunApi::class.java
            )

            // The mic entry is offered only when open/close mic is supported and the user is not
            // in a seat.
            if (fun_api.isSupportOpenCloseMic() && !isSeats) {
                val micAction = OpenMicAction(MicTracker(), RoomOpenMicHelper(), true, 1)
                // The adapter is handed to the mic action and onCreate runs before hasPower is
                // checked. When hasPower returns false, the created action is simply not added.
                micAction.listenerMenuInfo(adapter, null)
                micAction.onCreate()
                if (micAction.hasPower()) {
                    actions.add(micAction)
                }
            }

            // Every non-UGC room gets the skill operation entry, whether or not the mic entry was
            // added.
            actions.add(SkillOperationMenu())
        }

        val pcPsuApi = DartsApi.getDartsNullable(PcPsuApi::class.java)
        if (pcPsuApi?.isSupportBgm() == true) {
            // Seat membership is re-read here because the earlier isSeats only exists inside the
            // non-UGC block; a missing ZensaTraCore counts as not seated.
            val isSeats = DartsApi.getDartsNullable(
                ZensaTraCore::class.java
            )?.meInSeat() ?: false
            if (isSeats) {
                val role = DartsApi.getDartsNullable(
                    ZensaTraCore::class.java
                ).getUserManagerType(LoginUserHolder.getUid())
                val seatOrder = DartsApi.getDartsNullable(
                    ZensaTraCore::class.java
                ).getSeatOrder(LoginUserHolder.getUid())
                Logger.info(
                    TAG,
                    "fetchInteractionFunctionActions userManagerType:$role, seatOrder=$seatOrder"
                )
                // Either a manager type of at least 1 or seat order 0 qualifies. For example, role
                // 0 in seat 0 passes, while role 0 in seat 3 does not. The stat event is reported
                // whenever this passes, even if the factory then returns null.
                if (role >= 1 || seatOrder == 0) {
                    ChannelStatsUtil.reportEvent("0028")
                    // The factory may return null for this id, and a null result is simply not
                    // added.
                    val bgmAction = InteractionActionFactory.create(10)
                    if (bgmAction != null) {
                        actions.add(bgmAction)
                    }
                }
            }
        }
        val switchPluginApi = DartsApi.getDartsNullable(
            SwitchPluginApi::class.java
        )
        if (switchPluginApi.showRedPackageEntry()) {
            actions.add(SendRedPackageMenu())
        }
        val templateManager = RoomContextHolder.getInstance()
        // The UGC check here comes from RoomContextHolder, not from the ITemplateManager used at
        // the top of the method.
        if (templateManager.isUGC) {
            actions.add(FloatWindowSettingsButton())
        }
        return actions
    }

    /**
     * Role flags are read once from ZensaTraCore, obtained through ServiceLocator with `!!`, so a
     * missing service throws here. Each later block checks its own conditions against these flags.
     */
    override fun fetchOperationActions(activity: FragmentActivity?): MutableList<BaseMenuAction> {
        Logger.info(TAG, "fetchOperationActions")
        val zensaTraCore = ServiceLocator.getService(ZensaTraCore::class.java)!!
        val meIsManager = zensaTraCore.meIsManager()
        val meIsCompere = zensaTraCore.meIsCompere()
        val meIsRoomOw = zensaTraCore.meIsRoomOw()


        val actions = mutableListOf<BaseMenuAction>()

        // SeatValueSettingAction
        val iTemplateManager = ServiceLocator.getService(ITemplateManager::class.java)
        // Shown only in kuolie or lorleno UGC rooms, and only to the room owner or a manager.
        var openSeatValueSetting = (iTemplateManager?.isUGCKuoLie == true ||
                iTemplateManager?.isUGCLorleNo == true) && (meIsRoomOw || meIsManager)
        if (openSeatValueSetting) {
            actions.add(SeatValueSettingAction().apply {
                data = MenuInfo("座位信息", R.drawable.dvr_seat_value_setting)
            })
        }

        val hasGameSwitchPower = zensaTraCore.hasGameSwitchPower()
        if (hasGameSwitchPower && !RoomContextHolder.getInstance().isKtvRoom && !openSeatValueSetting) {
            // With a null template manager, `null == false` is false, so action 12 is skipped; a
            // missing manager is not treated as "not group chat".
            if (iTemplateManager?.isUGCGroupChat == false) {
                actions.add(createAction(12))
            }
        }

        // SwitchLayoutAction
        val layoutConfig = GameCenterDispatcher.getInstance().layoutConfig
        // The layout switch requires all of these: a layout config, a supported game type, a
        // switchable layout, and the current user at seat order 0.
        if (layoutConfig != null) {
            if (GameTypeHelper.isSupportedGame(layoutConfig.gameType)) {
                if (isSwitchableLayout(layoutConfig.layoutId)) {
                    // A missing ZensaTraCore yields -1, which never equals 0, so the switch is
                    // hidden.
                    val seatOrder = DartsApi.getDartsNullable(ZensaTraCore::class.java)?.getSeatOrder(LoginUserHolder.getUid()) ?: -1
                    if (seatOrder == 0) {
                        // switch layout
                        val currentLayout = RoomLayout.fromId(layoutConfig.layoutId)
                        actions.add(SwitchLayoutAction().apply {
                            currentLayout?.let { setCurrentLayout(it) }
                            // The label and icon offer the opposite mode. If the current layout is
                            // LAYOUT_1_8_VIDEO, the entry offers audio. Any other layout,
                            // including a null result from fromId, offers video, and
                            // setCurrentLayout is then skipped.
                            val text = if (currentLayout == RoomLayout.LAYOUT_1_8_VIDEO) "切换音频" else "切换视频"
                            val icon = if (currentLayout == RoomLayout.LAYOUT_1_8_VIDEO) R.drawable.dvr_change_layout_audio else R.drawable.dvr_change_layout_video
                            data = MenuInfo(text, icon)
                        })
                    }
                }
            }
        }

        if (hasGameSwitchPower && !RoomContextHolder.getInstance().isKtvRoom && meIsCompere) {
            // Here `!= true` makes a missing template manager count as non-UGC, so action 44 is
            // shown. This is the opposite of how the null case is handled for action 12 above.
            if (iTemplateManager?.isUGC != true) {
                actions.add(createAction(44))
            }
        }

        // Managers and comperes get 27. fetchRowOneActions applies the same rule.
        if (meIsManager || meIsCompere) {
            actions.add(createAction(27))
        }

        // Both UGC flags default to false when the template manager is absent.
        val isObbeVia = DartsApi.getDartsNullable(ITemplateManager::class.java)?.isUGC ?: false
        val isLorleNoRoom = DartsApi.getDartsNullable(ITemplateManager::class.java)?.isUGCLorleNo ?: false
        val gameCenterInfo = GameCenterDispatcher.getInstance().gameCenterInfo
        val switchEnabled = gameCenterInfo?.switchEnabled ?: false

        val mObbeViaProvider = DartsApi.getDartsNullable(ObbeViaTopicProvider::class.java)
        // The red-dot state is the provider's unread flag for the UGC_GAME_LIVE module. Both this
        // flag and the live-room-open flag default to false without a provider.
        val hasUnRead = mObbeViaProvider?.findHasUnReadByModuleId(RedDotType.UGC_GAME_LIVE.value) ?: false
        val mIsUgcLiveRoomOpen = mObbeViaProvider?.isUgcLiveRoomOpen ?: false
        Logger.debug(TAG, "isObbeVia=$isObbeVia, meIsOw=$meIsRoomOw, mIsUgcLiveRoomOpen=$mIsUgcLiveRoomOpen,hasUnRead=$hasUnRead,showValueSetting=$openSeatValueSetting")

        // Seat layout settings are limited to lorleno rooms and to the room owner or a manager.
        if (isLorleNoRoom == true && (meIsRoomOw || meIsManager)) {
            actions.add(SeatLayoutSettingAction().apply {
                data = MenuInfo("座位布局", R.drawable.ico_seat_layout)
            })
        }

        // This applies only to the owner of a UGC room whose game-center switch is off. If the
        // live room is open, 46 is chosen. Otherwise 45 is chosen unless isUgcLiveLockEnable is
        // explicitly false; because the test is `!= false`, a missing service or config still
        // yields 45.
        if (meIsRoomOw && isObbeVia && !switchEnabled) {
            val menuAction = if (mIsUgcLiveRoomOpen) {
                createAction(46)
            } else {
                val auditConfigService = ServiceLocator.getService(AuditConfigService::class.java)
                val isUgcLiveShow = auditConfigService?.zwAuditConfig
                if (isUgcLiveShow?.isUgcLiveLockEnable != false) {
                    createAction(45)
                } else null
            }
            if (menuAction != null){
                // The red dot is written onto the action's existing MenuInfo and stored back. An
                // action whose data is null is dropped entirely, not added without a dot.
                val oldData = menuAction.data
                if (oldData != null) {
                    oldData.showRedDot = hasUnRead
                    menuAction.data = oldData
                    actions.add(menuAction)
                }
            }
            // The show event is reported whenever the outer condition holds, even when no action
            // ended up in the list.
            UgcLiveRoomWellatoReporter.reportOpenLiveRoomSwitchShow(mIsUgcLiveRoomOpen)
        }

        val gameType = GameCenterDispatcher.getInstance().gameType
        val isSupportedGame = GameTypeHelper.isSupportedGame(gameType)
        // Comperes in a supported game outside UGC rooms get 48. The click stat is reported each
        // time this list is fetched, not when the entry is tapped.
        if (meIsCompere && isSupportedGame && !isObbeVia) {
            actions.add(createAction(48))
            ChannelStatsUtil.reportClick("60141886")
        }
        return actions
    }

    /**
     * Play-business actions come first, followed by 12 when the user has game-switch power.
     * ZensaTraCore is taken with `!!` and throws when missing.
     */
    override fun fetchRowTwoActions(
        activity: FragmentActivity?,
        callback: ActionFetcher.ResultCallback
    ) {

        val actions = mutableListOf<BaseMenuAction>()
        val baseMenuActions = PlayBizMenuFetcher().createPlayBizActions()
        if (!baseMenuActions.isEmpty()) {
            actions.addAll(baseMenuActions)
        }
        val hasGameSwitchPower = ServiceLocator.getService(
            ZensaTraCore::class.java
        )!!.hasGameSwitchPower()
        if (hasGameSwitchPower) {
            actions.add(createAction(12))
        }
        // An empty result is delivered as null rather than an empty list; RowThreeCallback treats
        // row three the opposite way.
        callback.onResult(if (actions.isEmpty()) null else actions)
    }

    override fun fetchRowThreeActions(
        activity: FragmentActivity?,
        callback: ActionFetcher.ResultCallback
    ) {
        // The base implementation does the fetching, and the wrapper only turns a null result into
        // an empty list before passing it on.
        super.fetchRowThreeActions(activity, RowThreeCallback(callback))
    }

    override fun fetchRoomPlayActions(activity: FragmentActivity?): MutableList<BaseMenuAction> {
        // Play-business actions are appended after whatever the base returns, so base entries stay
        // first.
        val actions = super.fetchRoomPlayActions(activity)
        val baseMenuActions = PlayBizMenuFetcher().createPlayBizActions()
        if (!baseMenuActions.isEmpty()) {
            actions.addAll(baseMenuActions)
        }
        return actions
    }

    /**
     * Appends manager-only, owner-only and tag-related entries. Both ZensaTraCore and RoomInfoApi
     * are fetched with `!!`, so either being absent throws before any action is built.
     */
    override fun fetchRoomManagerActions(activity: FragmentActivity?): MutableList<BaseMenuAction> {
        Logger.info(TAG, "fetchRoomManagerActions")
        val actions = mutableListOf<BaseMenuAction>()

        val zensaTraCore = ServiceLocator.getService(ZensaTraCore::class.java)!!
        val meIsRoomOW = zensaTraCore.meIsRoomOw()
        val meIsManager = zensaTraCore.meIsManager()
        val meIsCompere = zensaTraCore.meIsCompere()
        val compereUser: SeatUser? = zensaTraCore.getCompereUser()

        val roomInfoApi = ServiceLocator.getService(RoomInfoApi::class.java)!!
        val roomTagTreeInfo: QueryRoomTagTreeInfoResult? =
            roomInfoApi.getCacheRoomTagTreeInfo()
        Logger.info(
            TAG, "meIsManager: " + meIsManager + ", meIsCompere: " + meIsCompere
                    + ", compereUser: " + compereUser + ", roomTagTreeInfo size: " + roomTagTreeInfo?.getData()?.size
        )
        if (meIsManager) {
            val isKtvRoom = RoomContextHolder.getInstance().isKtvRoom
            val isUGCLive = RoomContextHolder.getInstance().isUGCLive
            val isUGCLorleNo5Seat = RoomContextHolder.getInstance().isUGCLorleNo5Seat
            // Managers get action 13 except in KTV, UGC live and 5-seat lorleno rooms; the row-one
            // menu excludes only KTV rooms.
            if (!isKtvRoom && !isUGCLive && !isUGCLorleNo5Seat) {
                actions.add(createAction(13))
            }
        }

        // Managers get 37 in every room type, unlike 13 above.
        if (meIsManager) {
            actions.add(createAction(37))
        }

        val itemplate = DartsApi.getDartsNullable(ITemplateManager::class.java)
        // For the owner of a UGC room, 43 is offered when the cached room detail has a password.
        // Without a password, 42 is offered only if the ZW audit ObbeVia lock is enabled and a
        // market config exists with isMarketAudit false. If either config is null, neither action
        // is added.
        if (itemplate?.isUGC == true && meIsRoomOW) {
            val cachedRoomDetailInfo = DartsApi.getDartsNullable(RoomInfoApi::class.java)?.cachedRoomDetailInfo
            val hasPwd = cachedRoomDetailInfo != null && cachedRoomDetailInfo.hasPwd
            if (hasPwd) {
                val action = createAction(43)
                actions.add(action)
            } else {
                val auditConfigService = DartsApi.getDartsNullable(AuditConfigService::class.java)
                val zwAUditConfig = auditConfigService?.getZWAuditConfig()
                if (zwAUditConfig != null && zwAUditConfig.isObbeViaLockEnable) {
                    val marketAuditConfig = DartsApi.getDartsNullable(AuditConfigService::class.java)?.marketAuditConfig
                    if (marketAuditConfig != null && !marketAuditConfig.isMarketAudit) {
                        val action = createAction(42)
                        actions.add(action)
                    }
                }
            }

        }
        if (meIsManager) {
            val gameCenterInfo = GameCenterDispatcher.getInstance().gameCenterInfo
            // A null gameCenterInfo counts as switch not enabled, so managers still get 38.
            if (gameCenterInfo?.switchEnabled != true) {
                actions.add(createAction(38))
            }
        }

        if (meIsRoomOW) {
            actions.add(createAction(39))
        }

        // 如果有主持人的话, 非主持人不可切换
        if (roomTagTreeInfo?.getData()?.size ?: 0 > 1) {
            // Elvis binds tighter than `>`, so the test reads `(size ?: 0) > 1`: null data gives 0
            // and hides 31, while two entries allow it. A compere always gets 31, and a manager
            // gets it only when getCompereUser returns null.
            if (meIsCompere) {
                actions.add(createAction(31))
            } else if (compereUser == null && meIsManager) {
                actions.add(createAction(31))
            }
        }

        return actions
    }

    /**
     * Role-based entries come first (31, 27, debug items, seat mode, 13, manager tool), then the
     * same interaction entries as fetchInteractionActions, except 36. Debug builds here add only
     * 32 and 28.
     */
    override fun fetchRowOneActions(activity: FragmentActivity?): MutableList<BaseMenuAction> {

        Logger.info(TAG, "fetchRowOneActions")
        // A fresh RoomRoleInfo is created on every call, so the collect data reflects the room at
        // the time of this call.
        val commonModel: RoomRoleInfo = createCommonModel()
        val actions = mutableListOf<BaseMenuAction>()
        var zensaTraCore = ServiceLocator.getService(ZensaTraCore::class.java)
        val meIsManager = zensaTraCore.meIsManager()
        val meIsCompere = zensaTraCore.meIsCompere()

        val compereUser: SeatUser? = zensaTraCore.getCompereUser()

        val roomInfoApi = ServiceLocator.getService(RoomInfoApi::class.java)!!
        val roomTagTreeInfo: QueryRoomTagTreeInfoResult? =
            roomInfoApi.getCacheRoomTagTreeInfo()
        Logger.info(
            TAG, "meIsManager: " + meIsManager + ", meIsCompere: " + meIsCompere
                    + ", compereUser: " + compereUser + ", roomTagTreeInfo size: " + roomTagTreeInfo?.getData()?.size
        )
        // The same rule as in fetchRoomManagerActions: more than one tag-tree entry, then a
        // compere, or a manager when no compere user exists.
        if (roomTagTreeInfo?.getData()?.size ?: 0 > 1) {
            if (meIsCompere) {
                actions.add(createAction(31))
            } else if (compereUser == null && meIsManager) {
                actions.add(createAction(31))
            }
        }

        if (meIsManager || meIsCompere) {
            actions.add(createAction(27))
        }

        if (AppContextHolder.getInstance().isDebug) {
            actions.add(createAction(32))
            actions.add(createAction(28))
        }

        // Managers always get the seat-mode menu; 13 is withheld only in KTV rooms. The
        // room-manager list excludes more room types for 13.
        if (meIsManager) {
            actions.add(SeatModeActionMenu())
            if (!RoomContextHolder.getInstance().isKtvRoom) {
                actions.add(createAction(13))
            }
        }

        val pcPsuApi = DartsApi.getDartsNullable(PcPsuApi::class.java)
        if (pcPsuApi?.isSupportManagerToolSwitch() == true && pcPsuApi.isElvoDexNeedMoreBottomAction) {
            // createManagerToolAction may return null, and nothing is added in that case.
            val baseMenuAction = createManagerToolAction()
            if (baseMenuAction != null) {
                actions.add(baseMenuAction)
            }
        }

        actions.add(createAction(24))

        if (pcPsuApi?.isSupportVallaRexSwitch() == true) {
            actions.add(createAction(26))
        }

        actions.add(createAction(25))

        // 业务屏蔽且接口配置开关
        if (ServiceLocator.getService(AuditConfigService::class.java).zwAuditConfig.isChannelShareRoomEnable
            && pcPsuApi?.isEnableShare() == true && pcPsuApi.isElvoDexNeedMoreBottomAction
        ) {
            actions.add(createAction(0))
        }

        if (pcPsuApi?.isSupportCollectRoom() == true && pcPsuApi.isElvoDexNeedMoreBottomAction) {
            val collectAction = createAction(2)
            collectAction.data = commonModel.buildData(commonModel.currentRoomData())
            actions.add(collectAction)
        }

        if (pcPsuApi?.isElvoDexNeedMoreBottomAction == true) {
            actions.add(createAction(4))
        }

        actions.add(createAction(1))
        return actions
    }

    /**
     * Without a LiveSupportTypeModel, or before it has fetched, only the 1-8 video and 1-8 audio
     * layouts count as switchable, and an unknown id gives false. Once the model has fetched, it
     * decides on its own.
     */
    private fun isSwitchableLayout(layoutId: Int): Boolean {
        val liveSupportTypeModel =
            ModelHolder.getService(LiveSupportTypeModel::class.java)
        if (liveSupportTypeModel == null || !liveSupportTypeModel.isFetched()) {
            Logger.warn(
                TAG,
                "isSwitchableLayout: LiveSupportTypeModel not available, fallback to default"
            )
            val layout = RoomLayout.fromId(layoutId)
            return layout === RoomLayout.LAYOUT_1_8_VIDEO || layout === RoomLayout.LAYOUT_1_8_AUDIO
        } else {
            return liveSupportTypeModel.isSwitchableLayout(layoutId)
        }
    }

    override fun onEventBind() {
        super.onEventBind()
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
    }

    /**
     * Hands the wrapped callback a fresh mutable copy of the list, or a new empty ArrayList when
     * the list is null, so the receiver never sees null.
     */
    internal class RowThreeCallback : ActionFetcher.ResultCallback {
        var callback: ActionFetcher.ResultCallback

        constructor(callback: ActionFetcher.ResultCallback) {
            this.callback = callback
        }

        override fun onResult(list: List<BaseMenuAction>?) {
            val list1 = list?.toMutableList() ?: ArrayList()
            callback.onResult(list1)
        }
    }

    companion object {
        /**
         * Tag shared by every log line of this fetcher.
         */
        private const val TAG = "ZensaTraMenuActionFetcher"
    }
}
