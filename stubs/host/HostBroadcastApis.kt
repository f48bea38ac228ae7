/*
 * Each broadcast subscription becomes a broadcast SmartRequest on one shared service id with its
 * own message id, the callback as its only parameter, and SmartClient.call's result returned as
 * the registration id; getApi hands out this object for any type it implements.
 */
package host

import anchorprotocol.RoomDetailProvider
import blackgodprotocol.SollaRiaService
import com.yy.core.honor.bean.HonorGradeInfo
import com.yy.core.honor.bean.HonorUpgradeInfo
import com.yy.core.sollaria.entity.SollaRiaChangeSingle
import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.core.yyp.smart.ServiceLocator
import com.yy.core.yyp.smart.SmartClient
import com.yy.core.yyp.smart.SmartRequest
import com.yy.mobile.plugin.fennero.core.uri.bean.AnchorBreakOffData
import com.yy.mobile.plugin.fennero.core.uri.bean.AnchorUpdateEntity
import honorprotocol.HonorService

/**
 * Stand-in for the host's own YYP API table of the user broadcasts: the anchor-info,
 * anchor break-off, honor and black-god broadcasts, each registered through the host's YYP client
 * on the room server's service and message ids below.
 */
class HostBroadcastApis : ServiceLocator, RoomDetailProvider, HonorService, SollaRiaService {

    @Suppress("UNCHECKED_CAST")
    override fun <T> getApi(cls: Class<T>): T? = if (cls.isInstance(this)) this as T else null

    private fun register(serviceId: Int, messageId: Int, type: Class<*>, callback: BroadcastCallback<*>): String {
        val request = SmartRequest()
        request.serviceId = serviceId
        request.responseCode = messageId
        request.isBroadcast = true
        request.broadcastType = type
        request.paramValues = arrayOf<Any>(callback)
        return SmartClient.call(request) as String
    }

    override fun anchorUpdateBroadcast(callback: BroadcastCallback<AnchorUpdateEntity>) =
        register(SERVICE, ANCHOR_UPDATE, AnchorUpdateEntity::class.java, callback)

    override fun anchorBreakOffBroadcast(callback: BroadcastCallback<AnchorBreakOffData>) =
        register(SERVICE, ANCHOR_BREAK_OFF, AnchorBreakOffData::class.java, callback)

    override fun honorUpgrade(callback: BroadcastCallback<HonorUpgradeInfo>) =
        register(SERVICE, HONOR_UPGRADE, HonorUpgradeInfo::class.java, callback)

    override fun honorChangeRefresh(callback: BroadcastCallback<HonorGradeInfo>) =
        register(SERVICE, HONOR_CHANGE, HonorGradeInfo::class.java, callback)

    override fun sollaRiaChangeSingle(callback: BroadcastCallback<SollaRiaChangeSingle>) =
        register(SERVICE, SOLLARIA_CHANGE, SollaRiaChangeSingle::class.java, callback)

    companion object {
        const val SERVICE = 6588
        const val ANCHOR_UPDATE = 101
        const val ANCHOR_BREAK_OFF = 102
        const val HONOR_UPGRADE = 201
        const val HONOR_CHANGE = 202
        const val SOLLARIA_CHANGE = 301
    }
}
