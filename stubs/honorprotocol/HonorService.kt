package honorprotocol

import com.yy.core.honor.bean.HonorGradeInfo
import com.yy.core.honor.bean.HonorUpgradeInfo
import com.yy.core.yyp.smart.BroadcastCallback

/** Stand-in for the host's honor broadcast protocol (host.HostBroadcastApis serves it); each answers its registration id. */
interface HonorService {
    fun honorUpgrade(callback: BroadcastCallback<HonorUpgradeInfo>): String

    fun honorChangeRefresh(callback: BroadcastCallback<HonorGradeInfo>): String
}
