/*
 * Picks the component classes for a voice room layout. The display type returned by
 * VoiceChangerService selects an AudioLayoutConfigCenter entry, with SkillDefault as the fallback
 * when no entry matches. The result is that entry's shared list followed by either its ugc list or
 * its biz list, and the list is built anew on each call.
 */
package com.yy.dreamer.plugin.game.factory

import com.duowan.mobile.dispatcher.model.LayoutConfig
import com.duowan.mobile.dispatcher.model.RoomType
import com.yy.mobile.plugin.fennero.core.config.VoiceChangerService
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent

internal class AudioBelroToFinder : ComponentListFinder {

    override fun findMatchedComponentList(config: LayoutConfig?): List<Class<out ChannelComponent>> {
        val layoutVal =
            VoiceChangerService.getRoomDisplayType(RoomType.ROOM_VOICE.ordinal, config)
        val matchLayoutCfg = AudioLayoutConfigCenter.values().find { it.layoutVal == layoutVal }
            ?: AudioLayoutConfigCenter.SkillDefault
        // A null config counts as not UGC, so it gets the biz list.
        val isObbeVia: Boolean = config?.isUGC == true
        val resultList = mutableListOf<Class<out ChannelComponent>>()
        resultList += matchLayoutCfg.componentClassList
        if (isObbeVia) {
            resultList += matchLayoutCfg.ugcComponentClassList
        } else {
            resultList += matchLayoutCfg.bizComponentClassList
        }
        return resultList
    }
}
