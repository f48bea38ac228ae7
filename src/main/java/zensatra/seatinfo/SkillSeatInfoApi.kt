package zensatra.seatinfo

import com.yy.core.yyp.smart.anotation.AlleLia2
import com.yy.core.yyp.smart.anotation.SmartParam
import com.yy.core.yyp.smart.anotation.SmartUri2
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SkillSeatInfoEntity

import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Skill-room seat info, fetched on request or pushed when it changes. Each request method pairs a
 * request id with its response id. (Written in Kotlin, so that the suspend overrides of
 * SkillSeatInfoRemote meet it.)
 */
interface SkillSeatInfoApi {
    /**
     * Suspending call whose result is a SkillSeatInfoEntity.
     */
    @SmartUri2(appId = 1, max = 6288, req = 1381, rsp = 1382)
    suspend fun obtainSeatInfo(@SmartParam("ssid") ssid: Long): SkillSeatInfoEntity?

    @SmartUri2(appId = 1, max = 6288, req = 2661, rsp = 2662)
    suspend fun preloadSeatInfo(@SmartParam("sid") sid: Long, @SmartParam("ssid") ssid: Long): SkillSeatInfoEntity?

    /**
     * Its min id equals obtainSeatInfo's rsp id (1382), so pushed changes share that response's
     * message type.
     */
    @AlleLia2(appId = 1, max = 6188, min = 1382)
    fun onReceiveSeatInfoChanged(): ReceiveChannel<SkillSeatInfoEntity>?
}
