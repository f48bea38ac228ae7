/*
 * Extends the channel user card with a team button and a manager menu. When the views are set up,
 * a decoration is added and getAndShowTeamButton runs. That method skips the logged-in user's own
 * card. It requests the skill list only when the great-god switch is on. A non-empty result sets
 * hasTeamButton and refreshes the bottom items. getFirstBottomItems adds the team item only once
 * that flag is set. showManagerDialog loads the manage state in a coroutine and fills the bottom
 * row from getManagerItems. teamDisposable is shared by the request and onDestroy, which disposes
 * it.
 */
package com.yy.dreamer.zensatra.manager.user

import roominfo.RoomInfoApi
import cardstyle.UserCardStyle
import seat.DartsSeatService
import audit.AuditConfigService
import servicelocator.ServiceLocator
import androidx.lifecycle.lifecycleScope
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.common.http.HttpManager
import com.yy.core.entity.GodSkillApi
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.dreamer.zensatra.core.entity.VoiceTextStatus
import com.yy.dreamer.zensatra.core.roomadmin.ZensaTraManagerCore
import com.yy.dreamer.usercard.biz.PcChannelUserCardContain
import com.yy.dreamer.usercard.bottomitem.UserCardBottomItemFocus
import com.yy.dreamer.usercard.entity.UserCardItem
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.api.ElvoDexProvider
import com.yy.mobile.repository.HomeHostProvider
import com.yy.mobile.util.CollectionUtils
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import zensatra.api.ZensaTraApi2
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import android.view.View

class SkillUserCardContainer(uid: Long = 0, showMenu: Boolean = true, isPreview: Boolean = false, castToClass: ElvoDexProvider?)
    : PcChannelUserCardContain(uid, showMenu, isPreview, castToClass) {

    /**
     * 是否有团队按钮
     */
    private var hasTeamButton = false

    /**
     * Holds the in-flight skill-list request so a repeat call or onDestroy can dispose it.
     */
    private var teamDisposable: Disposable? = null

    private fun getAndShowTeamButton() {
        Logger.d("ElvoDexChannelUserCard", "getAndShowTeamButton")
        // Viewing your own card never shows a team button, so no request is made.
        if (LoginUserHolder.getUid() == uid) {
            Logger.d("ElvoDexChannelUserCard", "getAndShowTeamButton is me")
            return
        }
        val showGreatGod = ServiceLocator.get(AuditConfigService::class.java)?.greadGodConfig?.isShowGreatGod == true
        if (showGreatGod) { //打开开关再显示按钮
            // Any earlier request is disposed first, so at most one result can set the flag.
            teamDisposable?.dispose()
            teamDisposable = HttpManager.getInstance().create(HomeHostProvider.getInstance().host, GodSkillApi::class.java)
                    .getSkillList(uid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        Logger.d("ElvoDexChannelUserCard", "#ucard# getAndShowTeamButton success: $it")
                        // Only a non-empty data list turns the button on. Empty data, null data or
                        // an error leave hasTeamButton false.
                        if (!CollectionUtils.isEmpty(it?.data)) {
                            hasTeamButton = true
                            refreshBottomItems()
                        }
                    }, {
                        Logger.d("ElvoDexChannelUserCard", "#ucard# getAndShowTeamButton error: $it")
                        //不展示
                    })

        }
    }

    override fun getFirstBottomItems(): List<UserCardItem> {
        // Copies the parent's items, or an empty list if they are null, into a new mutable list
        // that can take an insertion.
        val result = ArrayList(super.getFirstBottomItems() ?: emptyList())
        val showGreatGod = ServiceLocator.get(AuditConfigService::class.java)?.greadGodConfig?.isShowGreatGod == true
        // The switch is checked again here, so turning it off hides the button even after a
        // successful request.
        if (showGreatGod && hasTeamButton) {
            val item = UserCardBottomItemTeam(uid)
            if (userCardStyle == UserCardStyle.Focus) {
                // For example, [A, Focus, B] gives focusIndex 1 and becomes [A, Team, Focus, B].
                // With no focus item, the code falls through and the team item is appended.
                val focusIndex = result.indexOfFirst { it is UserCardBottomItemFocus }
                if (focusIndex >= 0) {
                    Logger.d("ElvoDexChannelUserCard", "#ucard# focusIndex : $focusIndex")
                    result.add(focusIndex, item)
                    return result
                }
            } else if (result.size > 2) {
                result.add(2, item)
                return result
            }
            result.add(item)
        }
        return result
    }

    override fun onDestroy() {
        super.onDestroy()
        teamDisposable?.dispose()
    }

    /**
     * 判断当前是否有管理权限
     * 是否高于自己的身份
     */
    override fun hasHigherRoleLevel(): Boolean {
        // A user never outranks themselves, so managing your own card is refused.
        if (uid == LoginUserHolder.getUid()) {
            return false
        }
        // True if the seat service reports manager power over this uid, or if the current user is
        // the compere.
        return DartsApi.getDartsNullable(DartsSeatService::class.java)?.hasManagerPower(uid) == true
                || ServiceLocator.get(DartsSeatService::class.java).meIsCompere() == true
    }

    override fun onInitViews(view: View) {
        super.onInitViews(view)
        userCardView?.addItemDecoration(SkillDecoration())
        getAndShowTeamButton()
    }

    override fun showManagerDialog() {
        // Without a cached room id the dialog silently does nothing.
        val roomId = DartsApi.getDartsNullable(RoomInfoApi::class.java)?.cachedRoomDetailInfo?.roomId ?: return
        activity()?.lifecycleScope?.launch {
            val smartFlyper = SmartFlyper.instance
            val api = smartFlyper.create(ZensaTraApi2::class.java)
            // A null response or null data only shows a network-error toast. Otherwise the current
            // bottom items are passed together with the manager items, and each item's callback
            // dismisses the card.
            when (val res = api.reqManageItemsState(roomId, uid)?.data) {
                null -> {
                    ToastUtil.show("网络错误，请重新进频道")
                }
                else -> {
                    userCardView?.let { view ->
                        view.setBottomItems(view.mMgBottomItemDataCore.getBottomItems(), getManagerItems(res) {
                            dismiss()
                        })
                    }
                }
            }
        }
    }

    private fun getManagerItems(data: VoiceTextStatus, function: () -> Unit): List<UserCardItem> {
        // Without an activity the method logs an error and returns no items.
        val activity = activity() ?: return kotlin.run {
            Logger.e("ElvoDexChannelUserCard", "activity null")
            emptyList()
        }
        val api = DartsApi.getDartsNullable(DartsSeatService::class.java)
        // With manager power over uid the full menu is built. Otherwise only the drag-seat item is
        // offered.
        return if (api?.hasManagerPower(uid) == true) {
            val result = ArrayList<UserCardItem>()
            // Only a room owner who is not a temporary owner gets the room-control item, and it
            // comes first.
            if (ZensaTraManagerCore.meIsRoomOw() && !ZensaTraManagerCore.meIsTempRoomOw()) {
                result.add(
                    YoRoomManagerControlItem(uid, activity,
                        currentZyUserInfo?.nick ?: "",
                        currentZyUserInfo?.yyno?.toString() ?: ""
                    )
                )
            }
            // The voice item gets the inverse of isVoiceEnable, so it receives true when voice is
            // currently disabled. The kick-off item shows whatever items it passes back in a
            // dialog titled with seat_manage, or with an empty title when there is no context.
            val temp = listOf(
                YoDragSeatItem(uid, activity, function),
                YoDisableVoiceItem(uid, !data.isVoiceEnable(), activity, function),
                YoDisableTextItem(uid, activity, function),
                YoKickOffItem(uid, activity, function) { items ->
                    obtainDialogManager()?.show(items, context()?.getString(R.string.seat_manage)
                        ?: "")
                }
            )
            result.addAll(temp)
            result
        } else {
            listOf(YoDragSeatItem(uid, activity, function))
        }
    }

}
