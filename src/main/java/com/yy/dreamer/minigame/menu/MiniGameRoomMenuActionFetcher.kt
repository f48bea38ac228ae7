/*
 * Builds the lists of menu actions shown in a mini-game room, one list per menu row or section,
 * from the current user's role and a set of feature switches read at call time. Each fetch method
 * starts from an empty list and appends actions in a fixed order. It then returns the list or
 * hands it to an ActionFetcher.ResultCallback. Role facts come from ZensaTraCore and RoomInfoApi,
 * switches from PcPsuApi, AuditConfigService, ITemplateManager and SwitchPluginApi, and numbered
 * entries come from createAction. The only state this class keeps is a lazily built RoomRoleInfo
 * model, so each call otherwise reflects the state at that moment.
 */
package com.yy.dreamer.minigame.menu

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import audit.AuditConfigService
import com.chad.library.adapter.base.BaseQuickAdapter
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.common.http.HttpManager
import com.yy.common.util.AppContextHolder
import com.yy.dreamer.R
import com.yy.dreamer.bottomsheet.action.OpenMicAction
import com.yy.dreamer.bottomsheet.model.MenuInfo
import com.yy.dreamer.zensatra.core.ZensaTraFunApi
import com.yy.dreamer.zensatra.manager.menu.bottom.SeatModeActionMenu
import com.yy.dreamer.zensatra.ui.components.button.SendRedPackageMenu
import com.yy.dreamer.zensatra.ui.components.button.SkillOperationMenu
import com.yy.dreamer.zensatra.ui.components.menu.OpenPkReq
import com.yy.dreamer.zensatra.ui.components.menu.PkApi
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.pk.PkGameManager
import com.yy.mobile.plugin.fennero.core.plugins.switchplugin.SwitchPluginApi
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons.mic.tracker.MicTracker
import com.yy.mobile.plugin.fennero.ui.presenter.bottom.RoomOpenMicHelper
import com.yy.mobile.util.log.Logger
import servicelocator.ServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import menuaction.ActionCallback
import menuaction.ActionFetcher
import menuaction.BaseMenuAction
import menuaction.BaseMenuActionFetcher
import menuaction.InteractionActionFactory
import menuaction.RoomRoleInfo
import pcpsu.PcPsuApi
import roominfo.RoomInfoApi
import skillcore.ZensaTraCore

class MiniGameRoomMenuActionFetcher : BaseMenuActionFetcher() {

    /**
     * Built on first use, then reused by every later fetchInteractionActions call;
     * fetchRowOneActions does not use it and builds its own model on each call.
     */
    private val commonModel = lazy {
        createCommonModel()
    }

    private fun getCommonModel(): RoomRoleInfo {
        return commonModel.value
    }

    /**
     * Keeps the debug branches to one call each: true yields the entry that opens a PK, false the
     * entry that stops the game.
     */
    private fun testPkStateAction(open: Boolean): BaseMenuAction {
        return PkStateTestAction(open)
    }

    /**
     * The returned order is the order of appending: 24, optional 26, 36, 25, then share, collect
     * and 4 as switches allow, and 1 last before any debug extras.
     */
    override fun fetchInteractionActions(adapter: BaseQuickAdapter<*, *>?, activity: FragmentActivity?): List<BaseMenuAction> {
        Logger.log(TAG, "fetchInteractionActions")
        val actions = mutableListOf<BaseMenuAction>()
        actions.add(createAction(24))
        // A missing PcPsuApi makes the safe call yield null, which fails the == true test, so 26
        // is skipped.
        if (DartsApi.getDartsNullable(PcPsuApi::class.java)?.isSupportVallaRexSwitch() == true) {
            actions.add(createAction(26))
        }
        actions.add(createAction(36))
        actions.add(createAction(25))
        // Share needs all three checks together: the audit share switch, share enabled, and the
        // more-bottom-action flag.
        if (ServiceLocator.get(AuditConfigService::class.java).zwAuditConfig.isChannelShareRoomEnable &&
            DartsApi.getDartsNullable(PcPsuApi::class.java).isEnableShare() &&
            DartsApi.getDartsNullable(PcPsuApi::class.java).isElvoDexNeedMoreBottomAction()) {
            actions.add(createAction(0))
        }
        if (DartsApi.getDartsNullable(PcPsuApi::class.java)?.isSupportCollectRoom() == true &&
            DartsApi.getDartsNullable(PcPsuApi::class.java).isElvoDexNeedMoreBottomAction()) {
            // The collect entry gets its data from the cached model's current room data before it
            // joins the list.
            actions.add(createAction(2).apply {
                setData(getCommonModel().buildData(getCommonModel().currentRoomData()))
            })
        }
        if (DartsApi.getDartsNullable(PcPsuApi::class.java).isElvoDexNeedMoreBottomAction()) {
            actions.add(createAction(4))
        }
        actions.add(createAction(1))
        // Debug builds get both PK test entries plus 41; fetchRowOneActions adds only the two test
        // entries.
        if (AppContextHolder.get().isDebug()) {
            // 测试开启pk
            actions.add(testPkStateAction(true))
            // 测试关闭pk
            actions.add(testPkStateAction(false))
            actions.add(createAction(41))
        }
        return actions
    }

    override fun fetchInteractionFunctionActions(
        adapter: BaseQuickAdapter<*, *>?,
        activity: FragmentActivity?
    ): List<BaseMenuAction> {
        Logger.log(TAG, "fetchInteractionFunctionActions")
        val list = mutableListOf<BaseMenuAction>()
        // A null ITemplateManager makes this test false, so the mic and skill entries are added
        // only when the manager exists and reports a non-UGC room.
        if (DartsApi.getDartsNullable(ITemplateManager::class.java)?.isUGC == false) {
            // 开关麦成员相关功能
            val zensaTraIsInSeat = DartsApi.getDartsNullable(ZensaTraCore::class.java)?.meInSeat() ?: false
            // The open-mic entry is for users not already seated; seat state defaults to false
            // when ZensaTraCore is absent.
            if (DartsApi.getDartsNullable(ZensaTraFunApi::class.java).isSupportOpenCloseMic && !zensaTraIsInSeat) {
                val action = OpenMicAction(MicTracker(), RoomOpenMicHelper(), true, 1)
                // The action is bound to the adapter and created before hasPower is asked, and it
                // is left out when hasPower returns false.
                action.listenerMenuInfo(adapter, null)
                action.onCreate()
                if (action.hasPower()) {
                    list.add(action)
                }
            }

            list.add(SkillOperationMenu())
        }

        // 音乐
        if (DartsApi.getDartsNullable(PcPsuApi::class.java)?.isSupportBgm() == true
            && DartsApi.getDartsNullable(ZensaTraCore::class.java)?.meInSeat() == true) {
            // Music needs BGM support and the user being seated; a fresh RoomRoleInfo is built
            // here for the role check.
            val action = RoomRoleInfo()
            // Any one of owner, admin, compere, or a manager type of 1 or more qualifies; for
            // example, type 0 still passes if isOwner is true.
            val isCompere = action.isOwner() ||
                    action.isAdmin() || action.isCompere() ||
                    DartsApi.getDartsNullable(ZensaTraCore::class.java).getUserManagerType(LoginUserHolder.getUserId()) >= 1
            if (isCompere) {
                // The stats event is reported whenever the role check passes, even when the
                // factory then returns null and nothing is added.
                ChannelStatsUtil.reportEvent("0028")
                InteractionActionFactory.create(10)?.let { list.add(it) }
            }
        }

        // 红包入口
        val isOpenRedEnvelope = DartsApi.getDartsNullable(SwitchPluginApi::class.java).showRedPackageEntry()
        // The red packet entry depends only on SwitchPluginApi, whatever the UGC mode or seat
        // state.
        if (isOpenRedEnvelope) {
            list.add(SendRedPackageMenu())
        }
        return list
    }

    override fun fetchOperationActions(activity: FragmentActivity?): List<BaseMenuAction> {
        Logger.log(TAG, "fetchOperationActions")
        val isMe_admin = ServiceLocator.get(ZensaTraCore::class.java).meIsManager()
        val isCompere = ServiceLocator.get(ZensaTraCore::class.java).meIsCompere()
        val actions = mutableListOf<BaseMenuAction>()
        // Managers and comperes get 27; anyone else gets an empty list.
        if (isMe_admin || isCompere) {
            actions.add(createAction(27))
        }
        return actions
    }

    override fun fetchRoomManagerActions(activity: FragmentActivity?): List<BaseMenuAction> {
        Logger.log(TAG, "fetchRoomManagerActions")
        val actions = mutableListOf<BaseMenuAction>()
        // 主持身份
        var isPlugComepere = false
        val userManagerType = ServiceLocator.get(ZensaTraCore::class.java).getUserManagerType(
            LoginUserHolder.getUserId()
        )
        // Only manager type 2 sets this flag; every other value leaves it false.
        if (userManagerType == 2) {
            isPlugComepere = true
        }
        val isMe_admin = ServiceLocator.get(ZensaTraCore::class.java).meIsManager()
        val isCompere = ServiceLocator.get(ZensaTraCore::class.java).meIsCompere()
        val currentCompere = ServiceLocator.get(ZensaTraCore::class.java).compereUser
        val roomTagTreeInfo = ServiceLocator.get(RoomInfoApi::class.java).cacheRoomTagTreeInfo
        Logger.log(
            TAG,
            "meIsManager: $isMe_admin, meIsCompere: $isCompere, compereUser: $currentCompere, roomTagTreeInfo size: ${roomTagTreeInfo?.data?.size}"
        )
        if (isMe_admin) {
            actions.add(createAction(37))
        }
        // Lock options apply only in UGC rooms for type 2 users. A room that already has a
        // password gets 43. Otherwise 42 is added only if the lock switch is on and market audit
        // is explicitly false.
        if (DartsApi.getDartsNullable(ITemplateManager::class.java)?.isUGC == true && isPlugComepere) {
            val hasRoomPwd = DartsApi.getDartsNullable(RoomInfoApi::class.java)?.cachedRoomDetailInfo?.hasPwd == true
            if (hasRoomPwd) {
                // 房间加密
                actions.add(createAction(43))
            } else if (DartsApi.getDartsNullable(AuditConfigService::class.java)?.zwAuditConfig?.isObbeViaLockEnable == true &&
                DartsApi.getDartsNullable(AuditConfigService::class.java)?.marketAuditConfig?.isMarketAudit == false
            ) {
                // UGC房间加锁
                actions.add(createAction(42))
            }
        }

        // Final order here is 37, the lock entry, 38, 39, then 31.
        if (isMe_admin) {
            actions.add(createAction(38))
        }

        if (isPlugComepere) {
            actions.add(createAction(39))
        }

        // A null tree counts as size 0 and a size of 1 also fails, so 31 is skipped. With size 2,
        // a compere qualifies, or an admin when no compere is set.
        if ((roomTagTreeInfo?.data?.size ?: 0) > 1) {
            if (isCompere || (currentCompere == null && isMe_admin)) {
                actions.add(createAction(31))
            }
        }

        return actions
    }

    override fun fetchRowThreeActions(activity: FragmentActivity?, callback: ActionFetcher.ResultCallback) {
        // Wraps the caller's callback so a null result from the base fetch becomes an empty list,
        // and a non-null one is passed on as a new list rather than the base's own instance.
        super.fetchRowThreeActions(activity, object : ActionFetcher.ResultCallback {
            override fun onResult(actions: MutableList<BaseMenuAction>?) {
                callback.onResult(actions?.toMutableList() ?: mutableListOf())
            }
        })
    }

    override fun fetchRowOneActions(activity: FragmentActivity?): List<BaseMenuAction> {
        Logger.log(TAG, "fetchRowOneActions")
        val list = mutableListOf<BaseMenuAction>()
        // A new model per call, unlike the lazily cached one used by fetchInteractionActions.
        val model = createCommonModel()
        val isMe_admin = ServiceLocator.get(ZensaTraCore::class.java).meIsManager()
        val isCompere = ServiceLocator.get(ZensaTraCore::class.java).meIsCompere()
        val currentCompere = ServiceLocator.get(ZensaTraCore::class.java).compereUser
        // Same rule as for 31 in fetchRoomManagerActions, but without the tag tree size check.
        if (isCompere || (currentCompere == null && isMe_admin)) {
            list.add(createAction(31))
        }
        if (isMe_admin || isCompere) {
            list.add(createAction(27))
        }
        if (isMe_admin) {
            list.add(SeatModeActionMenu())
            list.add(createAction(13))
        }
        if (DartsApi.getDartsNullable(PcPsuApi::class.java)?.isSupportManagerToolSwitch() == true &&
            DartsApi.getDartsNullable(PcPsuApi::class.java).isElvoDexNeedMoreBottomAction()) {
            // The manager tool entry is added only when createManagerToolAction returns non-null.
            val action = createManagerToolAction()
            if (action != null) {
                list.add(action)
            }
        }
        // From here the checks repeat fetchInteractionActions, without 36 and without 41 in debug
        // builds.
        list.add(createAction(24))
        if (DartsApi.getDartsNullable(PcPsuApi::class.java)?.isSupportVallaRexSwitch() == true) {
            list.add(createAction(26))
        }
        list.add(createAction(25))
        if (ServiceLocator.get(AuditConfigService::class.java).zwAuditConfig.isChannelShareRoomEnable &&
            DartsApi.getDartsNullable(PcPsuApi::class.java).isEnableShare() &&
            DartsApi.getDartsNullable(PcPsuApi::class.java).isElvoDexNeedMoreBottomAction()) {
            list.add(createAction(0))
        }
        if (DartsApi.getDartsNullable(PcPsuApi::class.java)?.isSupportCollectRoom() == true &&
            DartsApi.getDartsNullable(PcPsuApi::class.java).isElvoDexNeedMoreBottomAction()) {
            list.add(createAction(2).apply {
                setData(model.buildData(model.currentRoomData()))
            })
        }
        if (DartsApi.getDartsNullable(PcPsuApi::class.java).isElvoDexNeedMoreBottomAction()) {
            list.add(createAction(4))
        }
        list.add(createAction(1))
        if (AppContextHolder.get().isDebug()) {
            // 测试开启pk
            list.add(testPkStateAction(true))
            // 测试关闭pk
            list.add(testPkStateAction(false))
        }
        return list
    }

    override fun fetchRowTwoActions(activity: FragmentActivity?, callback: ActionFetcher.ResultCallback) {
        val actions = mutableListOf<BaseMenuAction>()
        // 12 is added only when ZensaTraCore reports game switch power.
        if (ServiceLocator.get(ZensaTraCore::class.java).hasGameSwitchPower()) {
            actions.add(createAction(12))
        }
        // An empty result is sent as null rather than an empty list, unlike fetchRowThreeActions,
        // which turns null into an empty list.
        callback.onResult(if (actions.isEmpty()) null else actions)
    }

    /**
     * Shown only from the debug branches; open decides both the label and what a click does.
     */
    class PkStateTestAction(private val open: Boolean): BaseMenuAction() {

        override fun getData(): MenuInfo {
            // Only the label prefix depends on open; both variants use the same icon.
            return MenuInfo((if (open) "开启" else "关闭") + "团战test", R.drawable.ic_host_kick)
        }

        override fun onClick(context: Context?, fragmentManager: FragmentManager, callback: ActionCallback) {
            val current = ServiceLocator.get(RoomInfoApi::class.java).cachedRoomDetailInfo
            // Falls back to room id 0 when there is no cached room detail.
            val roomId: Long = current?.roomId ?: 0L
            Logger.log("DefaultMenuAction", "open pk::roomid:${roomId}")
            // Opening sends an OpenPkReq on the io scheduler and logs the reply on the main
            // thread. Closing calls PkGameManager.stopGame instead.
            if (open) {
                HttpManager.getInstance().create("https://pk-test.example", PkApi::class.java)
                    .openPk(OpenPkReq(roomId, if (open)  1 else  0))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                        Logger.log("DefaultMenuAction", "open pk::${it}")
                    }
            } else {
                ServiceLocator.get(PkGameManager::class.java).stopGame()
            }

            // Reports the click as finished with true right away, without waiting for the open
            // request to reply.
            callback.onClickFinished(true)
        }
    }

    companion object {
        private const val TAG = "MiniGameRoomMenuActionFetcher"
    }
}
