package smartapi

import com.yy.core.yyp.smart.SmartClient
import com.yy.core.yyp.smart.SmartRequest
import com.yy.core.yyp.smart.anotation.AlleLia2
import com.yy.dreamer.zensatra.ui.components.bindugc.data.BindChannelChangeMsg
import kotlinx.coroutines.channels.ReceiveChannel

/** The room server's broadcast that a UGC room was bound to another channel (6688/2902). */
interface SmartBindChannelApi {
    @AlleLia2(appId = 1, min = 2902, max = 6688)
    fun registerBindChannelChanged(): ReceiveChannel<BindChannelChangeMsg>?
}

/** The broadcast as a stream of its messages. */
class SmartBindChannelApiImpl : SmartBindChannelApi {
    override fun registerBindChannelChanged(): ReceiveChannel<BindChannelChangeMsg>? {
        val request = SmartRequest()
        request.serviceId = 6688
        request.responseCode = 2902
        request.type = 1
        request.isBroadcast = true
        request.resultType = BindChannelChangeMsg::class.java
        return SmartClient.observe(request)
    }
}
