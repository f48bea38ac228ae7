package com.yy.dreamer.plugin.game.factory

import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent

/**
 * Which components each voice-room display type gets: the common list always, then the UGC list
 * for a UGC room or the biz list otherwise (see AudioBelroToFinder). A display type with no entry
 * gets SkillDefault. Each position factory keeps the classes that it has a wrapper for.
 */
enum class AudioLayoutConfigCenter(
    val layoutVal: RoomDisplayType,
    val componentClassList: List<Class<out ChannelComponent>>,
    val bizComponentClassList: List<Class<out ChannelComponent>>,
    val ugcComponentClassList: List<Class<out ChannelComponent>>
) {
    SkillDefault(RoomDisplayType.PC_SKILL, emptyList(), emptyList(), emptyList());

    companion object {
        /** The one finder that every position factory of CommonComponentFactory shares. */
        @JvmStatic
        val audioBelroToFinder: ComponentListFinder = AudioBelroToFinder()
    }
}
