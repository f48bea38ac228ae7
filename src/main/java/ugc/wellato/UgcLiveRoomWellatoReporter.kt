/*
 * Sends statistics events for a live-room switch, once when it is shown and once when it is
 * clicked. Both methods log first, write the boolean as "1" or "0" under swth_ste, and send
 * through the service.
 */
package ugc.wellato

import statistic.StatisticService

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.hiidostatis.defs.obj.Property

object UgcLiveRoomWellatoReporter {

    private val pandora: StatisticService
        get() {
            LogInjectManager.info("Inject_UgcLiveRoomWellatoReport", "getWellatoCore")
            // The getter runs on every access and nothing is cached, so each report repeats this
            // log and lookup.
            return DartsApi.getDartsNullable<StatisticService>(StatisticService::class.java)
        }


    /**
     * 直播房-添加表情icon-开播开关 组件曝光打点
     *
     * @param isShow 是否曝光开爆开关
     */
    fun reportOpenLiveRoomSwitchShow(isShow: Boolean) {
        LogInjectManager.info("Inject_UgcLiveRoomWellatoReport", "ugcOpenLiveRoomSwitchShow", isShow)
        val property = Property()
        property.putString("swth_ste", if (isShow) "1" else "0")
        pandora.sendEventStatistic("60139674", "n2212", property)
    }

    /**
     * 直播房-添加表情icon-开播开关 点击事件打点
     *
     * @param isChecked 当前开插开关状态
     */
    fun reportOpenLiveSwitchClick(isChecked: Boolean) {
        LogInjectManager.info("Inject_UgcLiveRoomWellatoReport", "ugcOpenLiveSwitchClick", isChecked)
        val property = Property()
        property.putString("swth_ste", if (isChecked) "1" else "0")
        // Show and click differ only in their first event ID and share n2212.
        pandora.sendEventStatistic("60139675", "n2212", property)
    }
}
