/*
 * Prepares gift-send requests in skill rooms. fillBussParams fills the request's CCSendGiftExpand
 * with sender, receivers, room tag and channel ids, and checkParams keeps only receivers that
 * ZensaTraCore reports as seated. Both handle only CCSendGiftRequestWrapper. For any other
 * request, fillBussParams changes nothing and checkParams returns (false, empty list). Each value
 * is read from ServiceLocator cores or Darts lookups at call time, so it reflects the room state
 * when the request is built.
 */
package com.yy.dreamer.zensatra.ui.components.quadelio

import channel.ChannelInfoManager
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.solvario.gift.buss.bean.CCSendGiftExpand
import com.solvario.gift.buss.bean.CCSendGiftRequestWrapper
import com.solvario.gift.buss.send.SendValtaRioProcess
import com.solvario.gift.flow.interceptor.send.bean.BaseSendGiftRequest
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.baseroom.bean.ZWRoomTagInfo
import com.yy.mobile.plugin.fennero.core.config.IRoomBizIdentityFactory
import com.yy.mobile.plugin.fennero.core.pk.SeltaLixApi
import roominfo.RoomInfoApi
import servicelocator.ServiceLocator
import skillcore.ZensaTraCore
import user.UserInfoCache

/**
 * <p> 技能房送礼请求前处理
 */
class ZensaTraBussProcess : SendValtaRioProcess {
    override fun fillBussParams(params: BaseSendGiftRequest) {
        LogInjectManager.info("Inject_ZensaTraBussProcess", "fillBussParams", params)
        if (params is CCSendGiftRequestWrapper) {
            getIdentity()
            val expand: CCSendGiftExpand = params.expand
            expand.setRoomOwnerUid(ServiceLocator.getCore(RoomInfoApi::class.java).roomOwUid)
            expand.setSendUid(LoginUserHolder.getUid())
            // The send uid must be set first, because this lookup reads it back from expand. If
            // UserInfoCache is unavailable or has no entry, nick, noble id and avatar stay unset.
            DartsApi.getDartsNullable(UserInfoCache::class.java)?.let { userInfoCache ->
                userInfoCache.getCacheUserInfo(expand.getSendUid())?.let { zyUserInfo ->
                    expand.setSendNick(zyUserInfo.nick)
                    expand.setNobleId(zyUserInfo.nobleMsg.nobleId)
                    expand.setSendAvatar(zyUserInfo.avatar)
                }
            }
            expand.setSendPos(params.sendPos)
            expand.setReceivers(params.receivers)
            // Stores 1 or 0 as decided by parseSupportCombo.
            expand.setUnSupportCombo(parseSupportCombo(params))
            expand.setComboInfo(null)
            expand.setGraffitiSvgaUrl("")
            expand.setH5Expand(params.h5Expand)
            expand.setDating(true)
            // 房间信息
            val roomDetailInfo =
                ServiceLocator.getCore(RoomInfoApi::class.java).cachedRoomDetailInfo
            val applyRoom: ZWRoomTagInfo? = roomDetailInfo?.roomTag
            // With no cached room detail or no room tag, roomClass becomes 0 and roomTypeId
            // becomes -1.
            expand.setRoomClass(applyRoom?.roomTagGroupValue ?: 0)
            expand.setRoomTypeId(applyRoom?.roomTagId ?: -1)
            expand.setPlayType(0)

            // The top ASid comes from ChannelInfoManager, while the top and sub sids come from
            // RoomInfoApi.
            expand.setTopASid(ServiceLocator.getCore(ChannelInfoManager::class.java).getCurrentTopASid())
            expand.setTopSid(ServiceLocator.getCore(RoomInfoApi::class.java).roomTopSid)
            expand.setSubSid(ServiceLocator.getCore(RoomInfoApi::class.java).roomSubSid)

            // PK fields are filled only when ISeltaLixCore is available.
            DartsApi.getDartsNullable(SeltaLixApi::class.java)?.let {
                expand.setSkillcardPkNum(it.acrossHallRoundId())
                expand.setSkillcardPkType(it.acrossHallType())
            }
        }
    }

    override fun checkParams(request: BaseSendGiftRequest): Pair<Boolean, MutableList<CCSendGiftExpand.Receiver>> {
        LogInjectManager.info("Inject_ZensaTraBussProcess", "checkParams", request)
        val list: MutableList<CCSendGiftExpand.Receiver> = mutableListOf()
        if (request is CCSendGiftRequestWrapper) {
            // Receivers keep their request order. The core is looked up again for each receiver.
            for (receiver in request.receivers) {
                // 只保留在麦位上的接收者
                if (ServiceLocator.getCore(ZensaTraCore::class.java).isInSeat(receiver.targetUid)) {
                    list.add(receiver)
                }
            }
        }
        // The first value is true only if at least one receiver is seated. For example, three
        // receivers with one seated give (true, [that receiver]).
        return Pair(list.size>0, list)
    }

    /**
     * 组装送礼参数时获取身份标识
     */
    private fun getIdentity(): IRoomBizIdentityFactory.BizIdentity {
        LogInjectManager.info("Inject_ZensaTraBussProcess", "getIdentity")
        return ServiceLocator.getCore(IRoomBizIdentityFactory::class.java).getBizIdentity()
    }

    private fun parseSupportCombo(request: CCSendGiftRequestWrapper): Int {
        LogInjectManager.info("Inject_ZensaTraBussProcess", "parseSupportCombo", request)
        // Returns 0 only for a single-target request with supportCombo true. Multiple-target
        // requests, and any with supportCombo false, get 1.
        return if (request.isMultiple) {
            1
        } else {
            val bool: Boolean = request.supportCombo
            if (!bool) {
                1
            } else {
                0
            }
        }
    }
}
