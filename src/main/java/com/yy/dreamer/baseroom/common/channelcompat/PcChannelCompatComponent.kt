/*
 * Keeps the signed-in user's info current while in a channel by listening for server broadcasts:
 * anchor update, anchor break-off, honor upgrade, honor change and SollaRia change. onInit creates
 * and binds the presenter and registers every listener. A successful join registers them again,
 * and leaving or releasing removes them. Each register method unregisters first, and an empty id
 * string marks "not registered", so registering again replaces the old listeners rather than
 * adding more. Broadcasts about other uids are only logged; broadcasts about the current user call
 * refreshUserInfo, and some also show a centered room window.
 */
package com.yy.dreamer.baseroom.common.channelcompat

import componentevent.ComponentResumeEvent

import anchorprotocol.RoomDetailProvider

import anchorevent.DraraTecBreakOffEvent

import publicscreen.VoiceChangerService

import micevent.MicRequestType

import blackgodprotocol.SollaRiaService

import honorprotocol.HonorService

import userinfo.UserInfoCache

import leavechannel.LeaveChannelArgs

import joinchannel.JoinChannelArgs

import com.yy.android.sniper.api.darts.DartsApi
import com.yy.core.sollaria.entity.SollaRiaChangeSingle
import com.yy.core.honor.bean.HonorGradeInfo
import com.yy.core.honor.bean.HonorUpgradeInfo
import com.yy.core.room.bean.WinType
import com.yy.core.room.utils.RoomWindowUtils
import com.yy.core.user.api.UserLevel
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.uri.bean.AnchorBreakOffData
import com.yy.mobile.plugin.fennero.core.uri.bean.AnchorUpdateEntity
import com.yy.mobile.plugin.fennero.ui.ChannelCompatComponent
import com.yy.mobile.util.CollectionUtils
import com.yy.mobile.util.log.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PcChannelCompatComponent : ChannelCompatComponent() {
    private var eventBinder: com.yy.android.sniper.api.event.EventBinder? = null
    /**
     * Created in onInit and set to null in onRelease; it reads its activity from this component.
     */
    private var presenter: ElvoDexCompatPresenter? = null
    private val tag: String = "PcChannelCompatComponent"


    /**
     * Holds the subscription of the latest user info query, so the next refresh can cancel it
     * before starting another.
     */
    private var userInfoDisposable: Disposable? = null
    /**
     * Removes all five broadcast listeners, so no refresh or popup fires after leaving the
     * channel.
     */
    override fun onLeaveChannel(args: LeaveChannelArgs) {
        super.onLeaveChannel(args)
        Logger.debug(tag, "onLeaveChannel() called with: channelInfo = [${args.channelInfo}]")
        super.onLeaveChannel(args)

        unregisterAnchorBroadCast()
        unregisterHonorBroadCast()
        unregisterSollaRiaSingleBroadCast()
    }

    /**
     * Registers the listeners again after a join; because each register method clears its stored
     * ids first, this is harmless when onInit has already registered them.
     */
    override fun onJoinChannelSuccess(args: JoinChannelArgs) {
        super.onJoinChannelSuccess(args)
        Logger.debug(tag, "onJoinChannelSuccess() called with: channelInfo = [${args.channelInfo}]")
        super.onJoinChannelSuccess(args)

        registerAnchorBroadCast()
        registerHonorBroadCast()
        registerSollaRiaSingleBroadCast()
    }

    override fun onEventBind() {
        super.onEventBind()
        if (eventBinder == null) {
            eventBinder = PcChannelCompatEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    /**
     * The presenter is bound before the broadcasts are registered, so the tag selector event can
     * be handled as soon as the component is initialised.
     */
    override fun onInit() {
        super.onInit()
        Logger.info(tag, "onInit")
        presenter = ElvoDexCompatPresenter(this)
        presenter?.onEventBind()
        registerAnchorBroadCast()
        registerHonorBroadCast()
        registerSollaRiaSingleBroadCast()
    }

    override fun onRelease() {
        super.onRelease()
        Logger.info(tag, "onRelease")
        // Unbinds before the reference is dropped, so its event proxy stops delivering to a
        // presenter this component no longer holds.
        presenter?.onEventUnBind()
        presenter = null
        unregisterAnchorBroadCast()
        unregisterHonorBroadCast()
        unregisterSollaRiaSingleBroadCast()

    }

    override fun onResume() {
        super.onResume()

        // Sends this class as the payload, so receivers can tell which component resumed.
        EventCenter.getInstance().sendEvent(ComponentResumeEvent(PcChannelCompatComponent::class.java))
    }


    /**
     * 刷新用户信息
     */
    private fun refreshUserInfo(needUpdateGift: Boolean = false) {
        // Disposing the previous query first means only the newest request delivers a result; when
        // several broadcasts arrive close together, the earlier queries are cancelled.
        userInfoDisposable?.dispose()
        /**
         * 查询我信息
         */
        DartsApi.getDartsNullable(UserInfoCache::class.java)?.getUserInfo(
                LoginUserHolder.uid,
            UserLevel.Detail,
            false
        )?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    Logger.info(tag, "->onNext $it")

                    // Only the two honor broadcasts pass true, so only they post MicRequestType,
                    // and only after the query succeeds.
                    if (needUpdateGift) {
                        EventCenter.getInstance().sendEvent(MicRequestType())
                    }

                }, {
                    // A failed query is only logged: nothing retries and no MicRequestType is
                    // sent.
                    Logger.error(tag, it)
                })
                ?.let { userInfoDisposable = it }

    }


    /**
     * Each id is empty while its listener is not registered; the unregister methods check for this
     * and reset the id to empty after removal.
     */
    private var anchorUpdateBroadCastId: String = ""

    private var honorUpgradeBroadCastId: String = ""
    private var honorChangeBroadCastId: String = ""
    private var anchorBreakOffBroadCastId: String = ""
    private var sollaRiaBroadCastId: String = ""

    /**
     * 主播信息修改广播
     */
    private fun registerAnchorBroadCast() {
        // Clearing first keeps at most one update listener and one break-off listener from this
        // component.
        unregisterAnchorBroadCast()
        anchorUpdateBroadCastId = SmartFlyper.getFlyper().create(RoomDetailProvider::class.java).anchorUpdateBroadcast(
            object : BroadcastCallback<AnchorUpdateEntity>() {
                override fun onNext(data: AnchorUpdateEntity?) {
                    Logger.debug(tag, "anchorUpdateBroadcast data: $data")
                    // Only updates about the current user act; all others are just logged.
                    if (data?.uid == LoginUserHolder.uid) {//自己
                        refreshUserInfo()

                        // A non-empty mobilePage is shown as a centered room window after the
                        // refresh starts.
                        if (!CollectionUtils.isEmpty(data.mobilePage)) {
                            RoomWindowUtils.showWindow(data.mobilePage, WinType.Center.type)
                        }

                    }
                }
            }
        )
        Logger.debug(tag, "registerAnchorUpdateBroadCast: $anchorUpdateBroadCastId")

        anchorBreakOffBroadCastId =
            SmartFlyper.getFlyper().create(RoomDetailProvider::class.java).anchorBreakOffBroadcast(
                object : BroadcastCallback<AnchorBreakOffData>() {
                    override fun onNext(data: AnchorBreakOffData?) {
                        Logger.debug(tag, "anchorBreakOffBroadcast data: $data")
                        if (data?.draraTecInfoVo?.uid == LoginUserHolder.uid) {//自己
                            refreshUserInfo()
                            // The event carries the break-off info whose uid matched the logged-in
                            // user in the check above.
                            EventCenter.getInstance().sendEvent(DraraTecBreakOffEvent(data.draraTecInfoVo!!))
                        }
                    }
                }
            )
        Logger.debug(tag, "registerAnchorBreakOffBroadCast: $anchorBreakOffBroadCastId")
    }

    private fun registerSollaRiaSingleBroadCast() {
        // Clears any earlier SollaRia listener so that re-registering on join does not add a
        // second one.
        unregisterSollaRiaSingleBroadCast()
        sollaRiaBroadCastId = SmartFlyper.getFlyper().create(SollaRiaService::class.java)
            .sollaRiaChangeSingle(object : BroadcastCallback<SollaRiaChangeSingle>() {
                override fun onNext(data: SollaRiaChangeSingle?) {
                    Logger.debug(tag, "sollaRiaChangeSingle data: $data")
                    if (data?.uid == LoginUserHolder.uid) {
                        refreshUserInfo()
                        // Besides refreshing the user info, asks VoiceChangerService to query the
                        // user's public screen expand config again.
                        DartsApi.getDartsNullable(VoiceChangerService::class.java)?.queryUserPublicScreenExpandConfig()

                        if (!CollectionUtils.isEmpty(data.mobilePage)) {
                            RoomWindowUtils.showWindow(data.mobilePage, WinType.Center.type)
                        }
                    }
                }
            })

        Logger.debug(tag, "registerSollaRiaSingleBroadCast: $sollaRiaBroadCastId")
    }

    /**
     * 荣耀信息修改广播
     */
    private fun registerHonorBroadCast() {
        // Removes both honor listeners before creating new ones.
        unregisterHonorBroadCast()
        honorUpgradeBroadCastId = SmartFlyper.getFlyper().create(HonorService::class.java)
                .honorUpgrade(object : BroadcastCallback<HonorUpgradeInfo>() {
                    override fun onNext(data: HonorUpgradeInfo?) {
                        Logger.debug(tag, "honorUpdateBroadcast data: $data")
                        if (data?.uid == LoginUserHolder.uid) {//自己
                            // Passes true so that a successful refresh also posts MicRequestType.
                            refreshUserInfo(true)
                            DartsApi.getDartsNullable(VoiceChangerService::class.java)?.queryUserPublicScreenExpandConfig()

                            if (!CollectionUtils.isEmpty(data.mobilePage)) {
                                RoomWindowUtils.showWindow(data.mobilePage, WinType.Center.type)
                            }
                        }
                    }
                })

        honorChangeBroadCastId = SmartFlyper.getFlyper().create(HonorService::class.java)
            .honorChangeRefresh(object : BroadcastCallback<HonorGradeInfo>() {
                override fun onNext(data: HonorGradeInfo?) {
                    Logger.debug(tag, "honorUpdateBroadcast data: $data")
                    if (data?.uid == LoginUserHolder.uid) {//自己
                        // Unlike the upgrade handler, this one refreshes with MicRequestType and
                        // re-queries the config but never shows a mobilePage window.
                        refreshUserInfo(true)
                        DartsApi.getDartsNullable(VoiceChangerService::class.java)?.queryUserPublicScreenExpandConfig()
                    }
                }
            })
        Logger.debug(tag, "registerHonorBroadCast: $honorUpgradeBroadCastId")
    }

    private fun unregisterAnchorBroadCast() {
        // Nothing is removed when no id is stored, so calling this twice, or before any
        // registration, is harmless.
        if (!CollectionUtils.isEmpty(anchorUpdateBroadCastId)) {
            Logger.debug(tag, "unregisterAnchorUpdateBroadCast: $anchorUpdateBroadCastId")
            SmartFlyper.getFlyper().removeBroadCast(anchorUpdateBroadCastId)
            anchorUpdateBroadCastId = ""
        }

        if (!CollectionUtils.isEmpty(anchorBreakOffBroadCastId)) {
            Logger.debug(tag, "unregisterAnchorBreakOffBroadCast: $anchorBreakOffBroadCastId")
            SmartFlyper.getFlyper().removeBroadCast(anchorBreakOffBroadCastId)
            anchorBreakOffBroadCastId = ""
        }
    }

    private fun unregisterSollaRiaSingleBroadCast() {
        if (!CollectionUtils.isEmpty(sollaRiaBroadCastId)) {
            Logger.debug(tag, "unregisterSollaRiaBroadCast: $sollaRiaBroadCastId")
            SmartFlyper.getFlyper().removeBroadCast(sollaRiaBroadCastId)
            sollaRiaBroadCastId = ""
        }
    }

    private fun unregisterHonorBroadCast() {
        // The two honor ids are checked and cleared independently, so either can be removed while
        // the other is empty.
        if (!CollectionUtils.isEmpty(honorUpgradeBroadCastId)) {
            Logger.debug(tag, "unregisterHonorBroadCast: $honorUpgradeBroadCastId")
            SmartFlyper.getFlyper().removeBroadCast(honorUpgradeBroadCastId)
            honorUpgradeBroadCastId = ""
        }

        if (!CollectionUtils.isEmpty(honorChangeBroadCastId)) {
            Logger.debug(tag, "unregisterHonorBroadCast: $honorChangeBroadCastId")
            SmartFlyper.getFlyper().removeBroadCast(honorChangeBroadCastId)
            honorChangeBroadCastId = ""
        }
    }


}
