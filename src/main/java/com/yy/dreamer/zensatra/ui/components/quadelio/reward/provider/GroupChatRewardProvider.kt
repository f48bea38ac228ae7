/*
 * Builds the mic reward list for a group-chat room from the cached UGC group user list and pushes
 * it to the reward view. onCreate subscribes to user-list changes on the main thread, and every
 * emission rebuilds the list. onResume rebuilds it once, and onDestroy disposes the subscription.
 * INSTANCE is one lazily created, shared provider.
 */
package com.yy.dreamer.zensatra.ui.components.quadelio.reward.provider

import com.yy.android.sniper.api.darts.DartsApi
import com.yy.common.util.AppContextHolder
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.ugcliveroom.ObbeViaTopicProvider
import com.yy.mobile.plugin.fennero.ui.components.gift.quadelio.micreward.MicRewardItem
import com.yy.mobile.util.log.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import servicelocator.ServiceLocator
import vallelin.AbsBaseReward
import vallelin.MicRewardManager
import skillcore.ZensaTraCore

class GroupChatRewardProvider : AbsBaseReward() {

    /**
     * Holds at most one live subscription to user-list changes.
     */
    private var userListDisposable: Disposable? = null

    override fun onCreate() {
        super.onCreate()
        val disposable = ServiceLocator.get(ObbeViaTopicProvider::class.java)
            .watchUgcGroupUserListChange()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The emitted value is ignored; the list is rebuilt from the caches instead.
                processRewardUser()
            }
        // drop the previous subscription before keeping the new one
        userListDisposable?.dispose()
        userListDisposable = disposable
    }

    override fun onDestroy() {
        super.onDestroy()
        // The subscription is disposed, but the field keeps the disposed reference.
        userListDisposable?.dispose()
    }

    override fun onResume() {
        super.onResume()
        processRewardUser()
    }

    fun processRewardUser() {
        var list = arrayListOf<MicRewardItem>()
        // Owner info is read so the owner's entry can carry a title instead of a number.
        var ownerSeatUser = DartsApi.getDartsNullable(ZensaTraCore::class.java).getCacheRoomOwInfo()
        var groupUserList = DartsApi.getDartsNullable(ObbeViaTopicProvider::class.java).getCacheUgcGroupUserListInfo()
        var rewardMap = groupUserList?.users
        Logger.debug("GroupChatRewardProvider", "processSeatData rewardMap:${rewardMap}")
        rewardMap?.withIndex()?.forEach {
            // A user is kept only if uid is non-zero, the user is not the logged-in user,
            // seatOrder is above 0 and the user is online.
            if (it.value.uid != 0L && it.value.uid != LoginUserHolder.getUid() && it.value.seatOrder > 0 && it.value.online) {
                list.add(
                    MicRewardItem(
                        it.index+1,
                        it.value.uid,
                        it.value.getUserAvatar(),
                        it.value.nick,
                        if (ownerSeatUser != null && it.value.uid == ownerSeatUser.uid)
                            if (DartsApi.getDartsNullable(ITemplateManager::class.java).isUGC()) {
                                // The owner's label depends on isUGC(): the room-owner title in
                                // UGC rooms, otherwise the receptionist title. Everyone else is
                                // labelled with their position, e.g. "2".
                                AppContextHolder.get().context.resources.getString(R.string.skill_seat_room_ow_title)
                            } else {
                                AppContextHolder.get().context.resources.getString(R.string.skill_seat_receptionist_title)
                            } else {
                            (it.index + 1).toString()
                        },
                        extraInfo = ""
                    )
                )
            }
        }
        Logger.debug("GroupChatRewardProvider", "processRewardUser list:${list}")
        // This is called even when no user passes the filter, or when users is null, so an empty
        // list is pushed.
        updateAlvoRioListNew(list)
    }

    companion object {
        /**
         * Created on first access under a lock; every caller then shares this one provider.
         */
        val INSTANCE: MicRewardManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GroupChatRewardProvider() }
    }

}
