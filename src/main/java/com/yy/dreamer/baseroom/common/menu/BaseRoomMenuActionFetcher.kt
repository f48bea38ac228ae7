package com.yy.dreamer.baseroom.common.menu

import androidx.fragment.app.FragmentActivity
import audit.AuditConfigService
import com.chad.library.adapter.base.BaseQuickAdapter
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.util.log.Logger
import menuaction.BaseMenuAction
import menuaction.BaseMenuActionFetcher
import pcpsu.PcPsuApi

/**
 * "More" menu of the base (PC) room, registered by ZensaTraApiImpl for RoomType.ROOM_BASE and
 * RoomDisplayType.PC: the room's common entries, as the skill and mini-game room fetchers list
 * them, without their seat entries (the base room has no skill seat core).
 */
class BaseRoomMenuActionFetcher : BaseMenuActionFetcher() {

    override fun fetchInteractionActions(adapter: BaseQuickAdapter<*, *>?, activity: FragmentActivity?): MutableList<BaseMenuAction> {
        Logger.info(TAG, "fetchInteractionActions")
        return commonActions()
    }

    override fun fetchRowOneActions(activity: FragmentActivity?): MutableList<BaseMenuAction> {
        Logger.info(TAG, "fetchRowOneActions")
        val role = createCommonModel()
        val actions = mutableListOf<BaseMenuAction>()
        // Owners, admins and the compere get the room settings entry first.
        if (role.isOwner() || role.isAdmin() || role.isCompere()) {
            actions.add(createAction(27))
        }
        actions.addAll(commonActions())
        return actions
    }

    private fun commonActions(): MutableList<BaseMenuAction> {
        val actions = mutableListOf<BaseMenuAction>()
        val pcPsuApi = DartsApi.getDartsNullable(PcPsuApi::class.java)
        actions.add(createAction(24))
        if (pcPsuApi?.isSupportVallaRexSwitch() == true) {
            actions.add(createAction(26))
        }
        actions.add(createAction(36))
        actions.add(createAction(25))
        val moreBottomAction = pcPsuApi?.isElvoDexNeedMoreBottomAction() == true
        if (DartsApi.getDartsNullable(AuditConfigService::class.java)?.zwAuditConfig?.isChannelShareRoomEnable == true &&
            pcPsuApi?.isEnableShare() == true && moreBottomAction
        ) {
            actions.add(createAction(0))
        }
        if (pcPsuApi?.isSupportCollectRoom() == true && moreBottomAction) {
            val model = createCommonModel()
            actions.add(createAction(2).apply { data = model.buildData(model.currentRoomData()) })
        }
        if (moreBottomAction) {
            actions.add(createAction(4))
        }
        actions.add(createAction(1))
        return actions
    }

    companion object {
        private const val TAG = "BaseRoomMenuActionFetcher"
    }
}
