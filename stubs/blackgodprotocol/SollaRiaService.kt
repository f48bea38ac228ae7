package blackgodprotocol

import com.yy.core.sollaria.entity.SollaRiaChangeSingle
import com.yy.core.yyp.smart.BroadcastCallback

/** Stand-in for the host's black-god broadcast protocol (host.HostBroadcastApis serves it); answers its registration id. */
interface SollaRiaService {
    fun sollaRiaChangeSingle(callback: BroadcastCallback<SollaRiaChangeSingle>): String
}
