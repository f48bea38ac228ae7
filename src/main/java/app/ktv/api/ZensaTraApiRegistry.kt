/*
 * A ServiceLocator for the skill-room APIs, mapping each interface class to one implementation
 * created when the registry is built. initApi registers seven pairs, and getApi looks up by Class
 * key and casts the instance. removeApi takes out one pair and returns whether it was there. A
 * removed API stays absent until initApi runs again.
 */
package app.ktv.api

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.core.yyp.smart.ServiceLocator
import com.yy.dreamer.heartmatch.repo.HeartMatchRemote
import com.yy.dreamer.heartmatch.repo.HeartMatchRemoteImpl
import sollator.SollaTorUpgradeBroadcast
import sollator.SollaTorUpgradeImpl
import skillcard.api.UgcLorlenoRequirementApi
import skillcard.api.UgcLorlenoRequirementApiImpl
import zensatra.api.ZensaTraApi2
import zensatra.api.ZensaTraApiImpl
import zensatra.seatinfo.SkillSeatInfoApi
import zensatra.seatinfo.SkillSeatInfoRemote
import zensatra.stt.SttStreamBroadcastApi
import zensatra.stt.SttStreamWatcher

/**
 * 技能房通信接口
 */
class ZensaTraApiRegistry : ServiceLocator {

    /**
     * LinkedHashMap keeps registration order, and each interface class holds at most one instance.
     */
    private val apiMap = LinkedHashMap<Class<*>, Any>()

    init {
        initApi()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> getApi(cls: Class<T>): T? {
        LogInjectManager.info("Inject_SmartFlyperFactory__zensatra", arrayOf("getApi", cls))
        // Only the exact registered interface class matches; any other class returns null.
        return apiMap[cls] as? T
    }

    fun initApi() {
        // Every put builds a fresh instance, so calling initApi again replaces all seven objects
        // and also restores any that removeApi took out.
        LogInjectManager.info("Inject_SmartFlyperFactory__zensatra", arrayOf("initApi"))
        apiMap.put(SollaTorUpgradeBroadcast::class.java, SollaTorUpgradeImpl())
        apiMap.put(ZensaTraApi2::class.java, ZensaTraApiImpl())
        apiMap.put(SkillSeatInfoApi::class.java, SkillSeatInfoRemote())
        apiMap.put(SttStreamBroadcastApi::class.java, SttStreamWatcher())
        apiMap.put(UgcLorlenoRequirementApi::class.java, UgcLorlenoRequirementApiImpl())
        apiMap.put(HeartMatchRemote::class.java, HeartMatchRemoteImpl())
        // This pair uses fully qualified names rather than imports, but it is registered the same
        // way as the others.
        apiMap.put(smartapi.SmartBindChannelApi::class.java, smartapi.SmartBindChannelApiImpl())
    }

    fun removeApi(cls: Class<*>): Boolean {
        LogInjectManager.info("Inject_SmartFlyperFactory__zensatra", arrayOf("removeApi", cls))
        // Returns true only when an entry existed. After that, getApi gives null for that class.
        if (apiMap.containsKey(cls)) {
            apiMap.remove(cls)
            return true
        }
        return false
    }
}
