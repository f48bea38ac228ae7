/*
 * Holds the follow-guide settings read from the config center, falling back to defaults when none
 * arrive. init subscribes to the config center's state, and once it reports Ready, pullData
 * fetches FollowGuideConfig. The success or error handler then replaces the shared followGuide
 * field, which callers read through getFollowGuide and isEnable.
 */
package com.yy.dreamer.zensatra.core.follow

import androidx.annotation.Keep
import com.example.configcenter.Publess
import com.example.configcenterannotation.BssConfig
import com.example.configcenterannotation.BssValue
import com.yy.mobile.util.log.Logger

object FollowCenter {

    private const val TAG = "FollowCenter"

    /**
     * Starts as all defaults, so readers get enable true, anchor 1/180/5 and room 3/60/5 until a
     * pull finishes; each update replaces the whole object.
     */
    private var followGuide: FollowGuide = FollowGuide()

    @BssConfig(bssCode = "dreamer", name = "followGuideConf")
    class FollowGuideConfig {
        @BssValue(property = "attention_guide_config")
        var data: FollowGuide? = null

        override fun toString(): String {
            return "FollowGuideConfig(data=$data)"
        }
    }

    @Keep
    data class FollowGuide(
        // 是否开启新引导
        var enable: Boolean = true,
        // 以主播维度弹窗
        var anchor_guide: AnchorGuide = AnchorGuide(),
        // 以房间维度弹窗
        var room_guide: PrivaZo = PrivaZo()
    )

    @Keep
    data class AnchorGuide(
        // 触发次数
        var popup_limit: Int = 1,
        // 触发时间
        var popup_time: Int = 180,
        // 展示时长
        var popup_show_time: Int = 5
    )

    @Keep
    data class PrivaZo(
        // 触发次数
        var popup_limit: Int = 3,
        // 触发时间
        var popup_time: Int = 60,
        // 展示时长
        var popup_show_time: Int = 5
    )

    // 配置加载完毕回调
    private fun onPublessState(state: Publess.State) {
        /**
         * Other states are ignored, and each Ready emission starts another pull.
         */
        if (state == Publess.State.Ready) {
            Logger.logInfo(TAG, "init ready")
            pullData()
        }
    }

    // 拉取配置
    private fun pullData() {
        Publess.of(FollowGuideConfig::class.java)
            .pull()
            .subscribe({
                onConfigPulled(it)
            }, {
                onPullError(it)
            })
    }

    // 配置拉取成功
    private fun onConfigPulled(config: FollowGuideConfig) {
        Logger.logInfo(TAG, "concernData subscribe: $config")
        // A missing data value resets to defaults instead of keeping the previous guide.
        followGuide = config.data ?: FollowGuide()
    }

    // 配置拉取失败
    private fun onPullError(e: Throwable) {
        Logger.logError(TAG, "concernData FollowGuideConfig error", e)
        // An error also discards any guide pulled earlier.
        followGuide = FollowGuide()
    }

    // 获取关注引导配置
    fun getFollowGuide(): FollowGuide {
        return followGuide
    }

    // 初始化
    fun init() {
        // Nothing is pulled until this is called, and each call adds another subscription.
        Publess.state.subscribe(::onPublessState)
    }

    // 是否开启新引导
    fun isEnable() = followGuide.enable
}
