/*
 * Keeps the current room's owner and manager roster, keyed by uid, along with the signed-in user's
 * manager flag and auth type, and answers permission queries from them. The roster is rebuilt from
 * two sources: the list request in requestRoomOwAndManagerList and the manager-change broadcast
 * registered in init. Each rebuild clears the map, refills it, sets the manager flag (which emits
 * on the relay), posts a RoomDetailProvider event with the in-room uids, and marks the data ready.
 * joinChannel must be called before list requests are accepted. leaveChannel cancels pending
 * coroutines and Rx requests and resets the roster and the flag.
 */
package com.yy.dreamer.zensatra.core.roomadmin

import roominfo.RoomInfoApi
import roomdetail.RoomDetailProvider
import audit.AuditConfigService
import channel.ChannelInfoManager
import coroutine.request
import zensatra.api.ZensaTraApi
import zensatra.api.ZensaTraApi2

import com.duowan.mobile.dispatcher.model.repo.HdHostProvider
import com.jakewharton.rxrelay2.PublishRelay
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.common.http.HttpManager
import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.dreamer.zensatra.core.entity.MeIsManagerRsp
import com.yy.dreamer.zensatra.core.entity.RoomUserAuthEntity
import com.yy.dreamer.zensatra.core.entity.RoomUserAuthType
import com.yy.dreamer.zensatra.entity.RoomOwAndManagerListRsp
import com.yy.dreamer.zensatra.entity.RoomUserManagerInfo
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.api.IChannelChatApi
import com.yy.mobile.plugin.fennero.core.entity.ChannelMessage
import com.yy.mobile.plugin.fennero.core.utils.ResourceConfig
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.Logger
import com.yy.mobile.ylink.bridge.CoreApiManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import tv.athena.util.BasicConfig2

object ZensaTraManagerCore {

    /**
     * Gate for list requests; compareAndSet makes repeated join or leave calls act only once.
     */
    private  val joinedChannel = AtomicBoolean(false)

    private val disposables = CompositeDisposable()

    /**
     * Replaced on leave, so coroutines started for an earlier channel are cancelled and fail their
     * isActive checks instead of writing stale data.
     */
    private var scope= MainScope()

    /**
     * Written only through setMeIsManager, either from map membership after a rebuild or from the
     * server answer in requestMeIsManager, whichever came last.
     */
    private var meIsManagerFlag: Boolean = false

    /**
     * 我的房间认证类型
     */
    private var meAuthType = RoomUserAuthType.AUTH_NONE

    /**
     * 用户是否有管理员权限的变化通知
     */
    private val managerRoleChangeRelay = PublishRelay.create<Boolean>()

    /**
     * 房间内所有用户的权限信息(Map:uid->RoomUserManagerInfo)
     */
    private var userManagerInfos = LinkedHashMap<Long, RoomUserManagerInfo>()

    /**
     * Set false while the map is being rebuilt and true once the rebuild and event post finish;
     * reset to false on leave.
     */
    private var managerDataReady = AtomicBoolean(false)

    /**
     * Runs only when the privacy lock switch is explicitly off or market audit is on. Then, if my
     * manager type is 2, the cached room has a password and the room is UGC, it adds a local type
     * 102 channel message and calls setRoomLock with an empty value.
     */
    private fun triggerUnlockObbeVia() {
        // 房间隐私开关
        val auditConfig = DartsApi.getDartsNullable(AuditConfigService::class.java)?.zwAuditConfig
        // True only when the flag is explicitly false; a missing service or config leaves it
        // false.
        val roomLockDisabled = auditConfig?.isObbeViaLockEnable == false

        val isAudit = DartsApi.getDartsNullable(AuditConfigService::class.java)?.marketAuditConfig?.isMarketAudit
            ?: false

        // Example: lock enabled and no audit gives true && true, so it returns; either condition
        // flipping lets the check continue.
        if (!(roomLockDisabled) && !(isAudit)) {
            return
        }

        // 管理类型为2 && 房间有密码 && UGC房间
        if (getUserManagerType(LoginUserHolder.getUid()) == 2 &&
            DartsApi.getDartsNullable(RoomInfoApi::class.java)?.cachedRoomDetailInfo?.hasPwd == true &&
            DartsApi.getDartsNullable(ITemplateManager::class.java)?.isUGC() == true
        ) {
            Logger.info(TAG, "unlockObbeVia")
            val msg = ChannelMessage()
            msg.message = "房间隐私功能维护中，已恢复房间至默认状态"
            msg.type = 102

            CoreApiManager.getInstance()
                .getApi(IChannelChatApi::class.java)
                ?.addChannelMessage(msg)

            // Falls back to 0 when the room service is missing, and the request is still sent with
            // that id.
            val roomId = DartsApi.getDartsNullable(RoomInfoApi::class.java)?.roomId ?: 0L
            // Not added to disposables, so leaveChannel does not cancel this request; its outcome
            // is only logged.
            HttpManager.getInstance().getApi(ResourceConfig.getHost(), ZensaTraApi::class.java)
                .setRoomLock(roomId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        Logger.info(
                            TAG,
                            "onRoomDetailInfoEvent autoUnLock[roomId:$roomId] result:${result.result} msg:${result.msg}"
                        )
                    },
                    { e ->
                        Logger.warn(TAG, "onRoomDetailInfoEvent autoUnLock[roomId:$roomId] failed : $e")
                    }
                )
        }
    }

    private fun onRequestMeRoomAuthTypeSuccess(result: RoomUserAuthEntity) {
        Logger.info(TAG, "requestMeRoomAuthType success : $result")
        // Only a zero result code updates the type; on any other code or on failure the previous
        // value stays, and leaveChannel does not reset it.
        if (result.result != null && result.result?.code == 0) {
            meAuthType = RoomUserAuthType.fromAuth(result.auth)
        }
    }

    private fun onRequestMeRoomAuthTypeFailed(e: Throwable) {
        Logger.warn(TAG, "requestMeRoomAuthType failed : $e")
    }

    /**
     * Emits on every call, even when the value has not changed, so subscribers may see repeated
     * values.
     */
    private fun setMeIsManager(isManager: Boolean) {
        meIsManagerFlag = isManager
        Logger.info(TAG, "managerRoleChange：$isManager")
        managerRoleChangeRelay.accept(isManager)
    }


    /**
     * 获取用户是否有管理员权限的变化通知
     * 注意是从当前登录角色是否有管理员权限维度去判断，返回true无法界定当前登录角色是retouch还是admin需要自己进一步判断。
     */
    fun getManagerRoleChangeRelay(): Observable<Boolean> {
        // The relay is hot and keeps no value, so subscribers only see later changes; use
        // meIsManager for the current state.
        return managerRoleChangeRelay
    }

    /**
     * 获取房间管理员列表（房主，管理UID列表）
     * 接入方可以通过SkillRoomOwAndManagerListEvent事件来实现获取房主管理员UID列表
     */
    fun getRoomOwAndManagerList(): List<Long> {
        // Copies the map values before iterating, so the result follows insertion order (the order
        // of the latest server list) and leaves out entries whose inRoom is false.
        val result = mutableListOf<Long>()
        val temp  = ArrayList<RoomUserManagerInfo>()
        temp.addAll(userManagerInfos.values)
        val isEmpty  = BasicConfig2.isEmpty(temp)
        if(!isEmpty){
            temp.forEach {
                if(it.inRoom){
                    result.add(it.uid)
                } else{
                    Logger.debug(TAG, "getRoomOwAndManagerList not in room uid=${it.uid}")
                }
            }
        }
        Logger.info(TAG, "getRoomOwAndManagerList = ${result}")
        return result
    }

    /**
     * 获取管理员类型
     * @param uid 用户uid
     * @return 该用户的管理类型，不在列表中返回0
     */
    fun getUserManagerType(uid: Long): Int {
        var type = 0
        if (userManagerInfos.containsKey(uid)) {
            // Falls back to 0 both for absent uids and for entries with no type.
            type = userManagerInfos[uid]?.type ?: 0
        }
        return type
    }

    /**
     * 判断当前登录用户对uid用户是否有管理权限
     * @param uid 用户uid
     *
     * 对方不在管理列表中时有权限，否则我的管理类型需高于对方
     */
    fun hasManagerPower(uid: Long): Boolean {
        // 先确保我是管理员
        if (!meIsManagerFlag) {
            Logger.info(TAG, "hasManagerPower uid = ${uid}, false me is not manager")
            return false
        }
        // If the manager flag came from requestMeIsManager while my uid is not in the map, my type
        // is 0: listed targets are refused and unlisted ones allowed.
        if (userManagerInfos.containsKey(uid)) {
            val targetType = userManagerInfos[uid]?.type ?: 0
            val myType = userManagerInfos[LoginUserHolder.getUid()]?.type ?: 0
            Logger.info(
                TAG,
                "hasManagerPower uid = ${uid}, targetType = ${targetType}, myType = ${myType}"
            )
            // Power requires a higher rank, and a lower type ranks higher (1 is the room owner): the
            // owner (1) manages a manager (2), not the other way round; equal types do not. If my
            // own uid is missing from the map, it counts as type 0, which manages no one listed.
            if (myType == 0 || myType >= targetType) {
                return false
            }
        } else {
            Logger.info(TAG, "hasManagerPower uid = ${uid}, true targetUser is not manager")
        }
        return true
    }

    /**
     * Only opens the gate; no data is fetched here, so callers must request the list afterwards.
     */
    fun joinChannel() {
        if (joinedChannel.compareAndSet(false, true)) {
            Logger.info(TAG, "joinChannel called")
        }
    }

    fun leaveChannel() {
        if (joinedChannel.compareAndSet(true, false)) {
            Logger.info(TAG, "leaveChannel called")
            // Cancelling before the map is cleared stops an in-flight list request from refilling
            // the map after the reset.
            scope.cancel()
            scope = MainScope()
            userManagerInfos.clear()
            // Subscribers of the relay receive false on leave.
            setMeIsManager(false)
            managerDataReady.set(false)
            // clear disposes pending auth-type requests but keeps the container usable for the
            // next channel.
            disposables.clear()
        }
    }

    /**
     * 当前登录用户是否是“合约主播”
     */
    fun meIsContractAnchor(): Boolean {
        return meAuthType == RoomUserAuthType.AUTH_CONTRACT
    }


    /**
     * 当前自己是否是管理员
     */
    fun meIsManager() = meIsManagerFlag

    /**
     * 当前是否是房主(临时房主也算房主)
     */
    fun meIsRoomOw(): Boolean {
        // True for both owner types, since each is compared against my entry's type in the map;
        // the result is false until a roster has been loaded.
        return getUserManagerType(LoginUserHolder.getUid()) == RoomUserAuthType.AUTH_ROOM_OW.auth || meIsTempRoomOw()
    }

    /**
     * 是否是临时房主
     */
    fun meIsTempRoomOw(): Boolean {
        return getUserManagerType(LoginUserHolder.getUid()) == RoomUserAuthType.AUTH_TEMP_ROOM_OW.auth
    }

    /**
     * 从缓存的RoomDetailInfo中取roomId
     * 实时请求接口获取房主管理员id列表
     */
    fun queryCurrentRoomOwAndManagerList(){
        val roomDetailInfo = DartsApi.getDartsNullable(
            RoomInfoApi::class.java
        ).cachedRoomDetailInfo
        // Without cached room details no request is made; instead the current cached list,
        // possibly empty, is posted after 150 ms.
        if (roomDetailInfo != null) {
            requestRoomOwAndManagerList(roomDetailInfo.roomId)
        }else{
            Logger.debug(TAG, "post ZensaTraOwAndManagerListEvent")
            EventCenter.getInstance().postDelayed(RoomDetailProvider(getRoomOwAndManagerList()),150)
        }
    }

    /**
     *  请求当前登录用户是否在当前房间是否有管理员权限
     */
    fun requestMeIsManager() {
        // Returns silently when there is no current channel.
        val channelInfo =
            DartsApi.getDartsNullable(ChannelInfoManager::class.java)?.currentChannelInfo ?: return

        scope.launch {
            val rsp: MeIsManagerRsp? = request {
                Logger.info(TAG, "requestMeIsManager ${channelInfo.subSid}")
                SmartFlyper.instance().create(ZensaTraApi2::class.java).meIsManager(
                    channelInfo.topSid, channelInfo.subSid
                )
            }
            // A null or failed response leaves the flag unchanged; isActive drops answers that
            // arrive after leaveChannel cancelled the scope.
            if (isActive && rsp?.isSuccess() == true) {
                Logger.info(TAG, "requestMeIsManager meIsManager：${rsp.data}")
                setMeIsManager(rsp.data)
            }
        }
    }

    /**
     * 请求当前用户在房间的认证类型
     */
    fun requestMeRoomAuthType() {
        // Missing channel ids become 0, and the request is still sent as long as the user is
        // logged in.
        val topSid =
            DartsApi.getDartsNullable(ChannelInfoManager::class.java)?.currentTopSid ?: 0L
        val subSid =
            DartsApi.getDartsNullable(ChannelInfoManager::class.java)?.currentSubSid ?: 0L
        val uid = LoginUserHolder.getUid()
        Logger.info(
            TAG,
            "requestMeRoomAuthType params topSid: $topSid, subSid:$subSid, uid:$uid"
        )
        if (uid > 0) {
            // Tracked in disposables so leaveChannel can drop a response that is still pending.
            disposables.add(
                HttpManager.getInstance().getApi(
                    HdHostProvider.getInstance().host,
                    ZensaTraApi::class.java
                )
                    .queryRoomUserAuthType(topSid, subSid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { result -> onRequestMeRoomAuthTypeSuccess(result) },
                        { e -> onRequestMeRoomAuthTypeFailed(e) }
                    )
            )
        } else {
            Logger.error(TAG, "requestMeRoomAuthType ignore -> user not login !")
        }
    }


    /**
     * 实时获取用户管理员房主列表
     * @param roomId 房间room_id
     */
    fun requestRoomOwAndManagerList(roomId: Long){
        // Requests made before joinChannel, or after leaveChannel, are dropped without any event
        // being posted.
        if(!joinedChannel.get()){
            Logger.warn(TAG, "requestRoomOwAndManagerList ignore, not joinChannel")
            return
        }
        Logger.info(TAG, "requestRoomOwAndManagerList roomId = $roomId")
        // A non-positive roomId skips the request and posts the cached list after 150 ms, as
        // queryCurrentRoomOwAndManagerList does.
        if(roomId > 0){
            scope.launch {
                val rsp: RoomOwAndManagerListRsp? = request {
                    Logger.info(TAG, "requestRoomOwAndManagerList called")
                    val api = SmartFlyper.instance().create(ZensaTraApi2::class.java).queryRoomOwAndManagerList(roomId)
                    api
                }
                Logger.debug(TAG, "requestRoomOwAndManagerList rsp = $rsp")
                if (isActive) {
                    try {
                        if (rsp?.isSuccess() == true) {
                            // A failed response skips this block, so the old roster and flag stay
                            // in place.
                            managerDataReady.set(false)
                            userManagerInfos.clear()
                            rsp.data?.forEach {
                                Logger.debug(TAG, "requestRoomOwAndManagerList forEach uid=${it.uid}, type=${it.type}, inRoom=${it.inRoom}")
                                userManagerInfos[it.uid] = it
                            }
                            // Membership in the list overrides any flag set earlier by
                            // requestMeIsManager.
                            val isManager = userManagerInfos.containsKey(LoginUserHolder.getUid())
                            setMeIsManager(isManager)
                            Logger.debug(TAG, "post ZensaTraOwAndManagerListEvent")
                            EventCenter.getInstance().post(RoomDetailProvider(getRoomOwAndManagerList()))
                            managerDataReady.set(true)
                            // The unlock check runs only after this request path, not after a
                            // broadcast update.
                            triggerUnlockObbeVia()
                        }
                    } catch (e: Exception) {
                        Logger.error(TAG, "requestRoomOwAndManagerList parse rspStr onError", e)
                    }
                }
            }
        }else{
            Logger.debug(TAG, "post ZensaTraOwAndManagerListEvent")
            EventCenter.getInstance().postDelayed(RoomDetailProvider(getRoomOwAndManagerList()),150)
        }
    }

    /**
     * 根据uid 本地判断对端用户是否是房主或者是管理员
     * @param uid 对端用户uid
     */
    fun userIsManager(uid:Long):Boolean{
        // True for any listed uid, whether or not that user is in the room, unlike
        // getRoomOwAndManagerList.
        return userManagerInfos.containsKey(uid)
    }

    //房间内管理数据同步
    init {
        // Runs once, on first access to the object, so the callback stays registered for the
        // process lifetime; it is not gated by joinedChannel.
        val broadcastCallback = object : BroadcastCallback<String>() {
            override fun onNext(result: String) {
                Logger.info(TAG, "roomManagerChangeBroadcast = " + result)
                try {
                    // Each broadcast carries the full list and replaces the map rather than
                    // patching it; parsing happens before the clear, so a parse error leaves the
                    // old roster intact.
                    val changeMap = JsonParser.parseList(result,RoomUserManagerInfo::class.java)

                    this@ZensaTraManagerCore.userManagerInfos.clear()
                    managerDataReady.set(false)
                    changeMap.forEach {
                        Logger.debug(TAG, "roomManagerChangeBroadcast forEach uid=${it.uid}, type=${it.type}, inRoom=${it.inRoom}")
                        this@ZensaTraManagerCore.userManagerInfos[it.uid] = it
                    }
                    val isManager = this@ZensaTraManagerCore.userManagerInfos.containsKey(LoginUserHolder.getUid())
                    setMeIsManager(isManager)
                    Logger.debug(TAG, "post ZensaTraOwAndManagerListEvent")
                    EventCenter.getInstance().post(RoomDetailProvider(getRoomOwAndManagerList()))
                    managerDataReady.set(true)
                } catch (e: Exception) {
                    Logger.error(TAG, "roomManagerChangeBroadcast parser onError", e)
                }
            }
        }

        SmartFlyper.instance()
            .create(ZensaTraApi2::class.java).roomManagerChangeBroadcast(broadcastCallback)
    }

    private const val TAG = "ZensaTraManagerCore"
}
