/*
 * Builds the client info that KtvProtocolManager attaches to KTV requests; it is registered in
 * KtvInitHelper.initKtv. Three values come from the main store's extend-info map. The rest are sub
 * channel, device, app-version, distribution-channel and login identity, all read fresh on every
 * call, so the result follows the current room and user.
 */
package com.yy.dreamer.baseroom.common.ktv

import android.os.Build
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.zalnelor.ktvlib.utils.ChannelSids
import com.zalnelor.ktvprotocol.KtvCustomExtendProvider
import com.yy.common.util.AppContextHolder
import com.yy.hiidostatis.api.WellatoSDK
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.dreamer.baseapi.model.store.StoreHolder
import com.yy.mobile.dreamer.baseapi.model.store.StoreState
import com.yy.mobile.guid.GuidManager
import com.yy.mobile.util.AppVersionUtil
import com.yy.mobile.util.ChannelUtil
import com.yy.mobile.yyprotocol.core.Uint16
import ktv.feedback.ClientInfo

class KtvRequestExtendImpl : KtvCustomExtendProvider {
    override fun getKtvYYPCustomExtend(): ClientInfo {
        LogInjectManager.info("Inject_DreamerKtvReqExtendImpl", arrayOf("getKtvYYPCustomExtend"))
        val state = StoreHolder.mainStore.getState() as StoreState
        val map = state.getExtendInfo()
        // A missing key falls back to a default: unionType becomes empty, and gameType and
        // subGameType become "-1". Present entries are read as strings.
        var unionType: String = if (map.containsKey(Uint16(1003))) {
            map[Uint16(1003)] as String
        } else {
            ""
        }
        var gameType = if (map.containsKey(Uint16(1004))) {
            map[Uint16(1004)] as String
        } else {
            "-1"
        }
        var subGameType = if (map.containsKey(Uint16(1005))) {
            map[Uint16(1005)] as String
        } else {
            "-1"
        }
        // The current sub channel id, converted to text.
        val ktvPlay = ChannelSids.getSubSid().toString()
        val ktvType = "1"
        val guid = GuidManager.getInstance().guid
        val version = AppVersionUtil.getLocalVer(AppContextHolder.getInstance().appContext).versionNameWithoutSnapshot
        val channel = ChannelUtil.getChannelName(AppContextHolder.getInstance().appContext)
        val platfrom = "3"
        val productID = "dreamer"
        val hdid = WellatoSDK.instance().getHdid(AppContextHolder.getInstance().appContext)
        val systemVer = Build.VERSION.RELEASE
        val uid = LoginUserHolder.getUid().toString()
        // The arguments are positional, so their order must stay aligned with ClientInfo's
        // constructor. Swapping two string values would compile but send wrong fields.
        return ClientInfo(
            ktvPlay,
            ktvType,
            guid,
            version,
            channel,
            platfrom,
            productID,
            hdid,
            systemVer,
            uid,
            unionType,
            gameType,
            subGameType
        )
    }
}
