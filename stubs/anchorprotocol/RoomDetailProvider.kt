package anchorprotocol

import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.mobile.plugin.fennero.core.uri.bean.AnchorBreakOffData
import com.yy.mobile.plugin.fennero.core.uri.bean.AnchorUpdateEntity

/** Stand-in for the host's anchor broadcast protocol (host.HostBroadcastApis serves it); each answers its registration id. */
interface RoomDetailProvider {
    fun anchorUpdateBroadcast(callback: BroadcastCallback<AnchorUpdateEntity>): String

    fun anchorBreakOffBroadcast(callback: BroadcastCallback<AnchorBreakOffData>): String
}
