package com.yy.dreamer.plugin.baseroom.components

import com.yy.mobile.plugin.fennero.ui.components.newchannelmsg.allchgift.BaseAllChGiftBannerMarqueeComponent

/**
 * @ModuleName com.yy.dreamer.plugin.baseroom.components
 * @Description Skill房间 走马灯 飞屏 界面
 */
class ZensaTraAllChGiftBannerMarqueeComponent : BaseAllChGiftBannerMarqueeComponent() {
}
