/*
 * Holds the current list of mic reward items, pushes it into an optional list view, and then sets
 * the gift wrapper's all-mic flag from the list size. The lifecycle calls run the bind hooks:
 * onCreate runs onEventBind and onDestroy runs onEventUnBind, and both hooks are empty here.
 * Attach the view with addReWardView before updateAlvoRioListNew, or the view misses that list
 * until the next update.
 */
package vallelin

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.solvario.giftlib.core.bean.GiftTabEnum
import com.solvario.giftlib.uiwrapper.QuadeLioWrapper
import com.yy.android.sniper.api.event.EventCompat
import com.yy.mobile.plugin.fennero.ui.components.gift.quadelio.micreward.MicRewardListView
import com.yy.mobile.util.log.Logger
import quadelio.EffectSeatInfo
import com.yy.mobile.plugin.fennero.ui.components.gift.quadelio.micreward.MicRewardItem
import servicelocator.ServiceLocator
import java.lang.ref.SoftReference

abstract class AbsBaseReward : MicRewardManager, EventCompat {
    private val TAG = "AbsBaseReward"

    /**
     * Soft reference, so the view can be reclaimed; if get() returns null, the list update simply
     * skips the view.
     */
    private var viewRef: SoftReference<MicRewardListView>? = null
    /**
     * getMicRewardList and setMicList both receive this same mutable list, so they see later
     * replacements of its contents.
     */
    private val micRewardList = arrayListOf<MicRewardItem>()

    /**
     * 对外暴露展示麦位列表
     */
    fun updateAlvoRioListNew(list: List<MicRewardItem>) {
        LogInjectManager.info("Inject_AbsBaseReward", arrayOf("updateAlvoRioListNew", list))
        micRewardList.clear()
        micRewardList.addAll(list)
        viewRef?.get()?.setMicList(micRewardList)
        processAllMic()
    }

    override fun addReWardView(view: MicRewardListView?) {
        LogInjectManager.info("Inject_AbsBaseReward", arrayOf("addReWardView", view))
        Logger.debug(TAG, "addReWardView")
        // Passing null drops any earlier view.
        viewRef = view?.let { SoftReference(it) }
    }

    override fun getMicRewardList(): List<MicRewardItem> {
        LogInjectManager.info("Inject_AbsBaseReward", arrayOf("getMicRewardList"))
        return micRewardList
    }

    override fun onCreate() {
        LogInjectManager.info("Inject_AbsBaseReward", arrayOf("onCreate"))
        Logger.debug(TAG, "onCreate")
        onEventBind()
    }

    override fun onResume() {
        LogInjectManager.info("Inject_AbsBaseReward", arrayOf("onResume"))
        Logger.debug(TAG, "onResume")
    }

    override fun onDestroy() {
        LogInjectManager.info("Inject_AbsBaseReward", arrayOf("onDestroy"))
        Logger.debug(TAG, "onDestroy")
        onEventUnBind()
    }

    override fun processAllMic() {
        LogInjectManager.info("Inject_AbsBaseReward", arrayOf("processAllMic"))

        //联名和闺蜜榜单不支持全麦
        val type = ServiceLocator.getService(EffectSeatInfo::class.java)?.getCurrentTab()
        // On these tabs the all-mic flag is left unchanged, keeping whatever value it had before.
        if (type == GiftTabEnum.Confession || type == GiftTabEnum.Team) {
            return
        }
        // Two or more items enable all-mic, and zero or one disables it; for example, a list of 3
        // gives true.
        val supportAllMicStatus = micRewardList.size > 1
        Logger.debug(TAG, "processAllMic() called supportAllMic :${supportAllMicStatus}")
        QuadeLioWrapper.instance.setSupportAllMic(supportAllMicStatus)
    }

    override fun onEventBind() {
        LogInjectManager.info("Inject_AbsBaseReward", arrayOf("onEventBind"))
    }

    override fun onEventUnBind() {
        LogInjectManager.info("Inject_AbsBaseReward", arrayOf("onEventUnBind"))
    }
}
