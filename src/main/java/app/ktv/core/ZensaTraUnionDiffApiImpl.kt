/*
 * Implements ZensaTraUnionDiffApi by logging each call through LogInjectManager and then routing
 * it. The two registration calls wrap the given JS method objects in adapters and register them
 * with ModuleMethodRegistry. Seat-change notifications go to the current event notifier, and the
 * singer index comes from Ktv. markSeatShow, cancelMarkSeatShow and watchAvatarLoadResult fall
 * through to the interface's default implementations.
 */
package app.ktv.core

import ktv.jsmethod.GetSeatAndOrderMethod
import ktv.jsmethod.GetLantaRenSeatUserListMethod
import ktv.jsmethod.KtvSeatAndOrderMethodAdapter
import ktv.jsmethod.KtvLantaRenSeatUserListMethodAdapter
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.zalnelor.ktvui.base.Ktv
import com.zalnelor.ktvweb.EventNotifierHolder
import com.zalnelor.ktvweb.ModuleMethodRegistry
import com.yy.common.javascript.ResultData
import com.yy.dreamer.zensatra.core.ZensaTraUnionDiffApi
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser
import java.util.concurrent.ConcurrentHashMap

class ZensaTraUnionDiffApiImpl : ZensaTraUnionDiffApi {

    override fun addGetLantaRenSeatUserListMethod(method: GetLantaRenSeatUserListMethod) {
        LogInjectManager.info("Inject_ZensaTraUnionDiffApiImpl", "addGetLantaRenSeatUserListMethod", method)
        ModuleMethodRegistry.register(KtvLantaRenSeatUserListMethodAdapter(method))
    }

    override fun addKtvGetSeatAndOrderMethod(method: GetSeatAndOrderMethod) {
        LogInjectManager.info("Inject_ZensaTraUnionDiffApiImpl", "addKtvGetSeatAndOrderMethod", method)
        ModuleMethodRegistry.register(KtvSeatAndOrderMethodAdapter(method))
    }

    override fun cancelMarkSeatShow() {
        LogInjectManager.info("Inject_ZensaTraUnionDiffApiImpl", "cancelMarkSeatShow")
        // Delegates to the interface's default body, so overriding only adds the log entry.
        super.cancelMarkSeatShow()
    }

    override fun getMyFirstSongIndex(): Int {
        LogInjectManager.info("Inject_ZensaTraUnionDiffApiImpl", "getMyFirstSongIndex")
        // The value is whatever Ktv.findSingerIndex reports; no conversion or bounds check is
        // applied here.
        return Ktv.findSingerIndex()
    }

    override fun markSeatShow() {
        LogInjectManager.info("Inject_ZensaTraUnionDiffApiImpl", "markSeatShow")
        super.markSeatShow()
    }

    override fun notifyKtvSeatChangeEvent(key: String, data: ResultData) {
        LogInjectManager.info("Inject_ZensaTraUnionDiffApiImpl", "notifyKtvSeatChangeEvent", key, data)
        // If no notifier is currently held, the safe call skips the event silently, so events sent
        // before a notifier exists are dropped rather than queued.
        EventNotifierHolder.INSTANCE.getNotifier()?.notifyEvent(key, data)
    }

    override fun watchAvatarLoadResult(complete: Boolean, loadResultMap: ConcurrentHashMap<Int, SeatUser>) {
        LogInjectManager.info("Inject_ZensaTraUnionDiffApiImpl", "watchAvatarLoadResult", complete, loadResultMap)
        super.watchAvatarLoadResult(complete, loadResultMap)
    }
}
