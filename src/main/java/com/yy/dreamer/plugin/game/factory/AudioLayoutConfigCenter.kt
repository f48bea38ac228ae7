package com.yy.dreamer.plugin.game.factory

import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.dreamer.baseroom.common.channelcarousel.ElvoDexSideCarouselComponent
import com.yy.dreamer.baseroom.common.channelextra.ElvoDexExtraComponent
import com.yy.dreamer.baseroom.common.channelonline.PcOnLineTop3Component
import com.yy.dreamer.baseroom.common.channeltoppendant.ElvoDexTopPendantComponent
import com.yy.dreamer.zensatra.ui.components.micwelcome.MicWelcomeTextEffectComponent
import com.yy.dreamer.zensatra.ui.components.requirement.LorlenoRequirementPopupComponent
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent
import com.yy.dreamer.minigame.extra.MiniGameRoomExtraComponent
import com.yy.dreamer.minigame.middle.MiniGameMiddleWrapperComponent

/** Every voice room's common list. */
private val skillCommonList: List<Class<out ChannelComponent>> = listOf(MicWelcomeTextEffectComponent::class.java)

/** Every skill room's biz list before its seat panel: the top flow button (ZensaTraTopComponentFactory). */
private val skillTopList: List<Class<out ChannelComponent>> =
    listOf(com.yy.dreamer.zensatra.ui.components.channeltop.ZensaTraFlowButtonComponent::class.java)

/** Every UGC voice room's UGC list before its seat panel. */
private val ugcCommonList: List<Class<out ChannelComponent>> = listOf(
    LorlenoRequirementPopupComponent::class.java,
    // the UGC top bar and online top-3
    com.yy.dreamer.obbevia.flowbutton.ObbeViaFlowButtonComponent::class.java,
    com.yy.dreamer.obbevia.online.ObbeViaOnLineTop3Component::class.java,
    // the UGC group-chat seats (side carousel)
    com.yy.dreamer.obbevia.seat.UGCGroupUserSeatComponent::class.java,
    // the UGC room's topic line (seat position, ZensaTraSeatComponentFactory)
    com.yy.dreamer.obbevia.topic.ObbeViaTopicComponent::class.java
)

/** Every UGC voice room's UGC list with its seat panel. */
private val ugcSeatList: List<Class<out ChannelComponent>> =
    ugcCommonList + com.yy.dreamer.obbevia.seat.ObbeViaSeatComponent::class.java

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
    SkillDefault(
        RoomDisplayType.PC_SKILL,
        skillCommonList,
        // the skill room's seat panel (seat position, ZensaTraSeatComponentFactory)
        skillTopList + com.yy.dreamer.zensatra.ui.components.channelseat.ZensaTraSeatComponent::class.java,
        ugcSeatList
    ),

    /** The skill video room: the video seat container in the seat position. */
    SkillVideo(RoomDisplayType.PC_SKILL_VIDEO, skillCommonList,
        skillTopList + com.yy.dreamer.weldazo.WeldaZoSeatContainerComponent::class.java, ugcSeatList),

    /** The team-fight (PK) room: the PK seat board in the seat position. */
    SkillTeamFight(RoomDisplayType.PC_SKILL_TEAM_FIGHT, skillCommonList,
        skillTopList + com.yy.dreamer.midatia.MidaTiaPkSeatComponent::class.java, ugcSeatList),

    /** The team-fight video room: the PK video container in the seat position. */
    SkillTeamFightVideo(RoomDisplayType.PC_SKILL_TEAM_FIGHT_VIDEO, skillCommonList,
        skillTopList + com.yy.dreamer.midatia.MidaTiaPkVideoContainerComponent::class.java, ugcSeatList),

    /** The same-screen PK video room: its seat container in the seat position. */
    SkillSameScreenPkVideo(RoomDisplayType.PC_SKILL_SAME_SCREEN_PK_VIDEO, skillCommonList,
        skillTopList + com.yy.dreamer.zensatra.samescreenpk.video.SameScreenPkVideoSeatContainerComponent::class.java, ugcSeatList),

    /** The UGC game-live room (a UGC room): the live seat container in place of the UGC seat panel. */
    SkillUgcGameLive(RoomDisplayType.PC_SKILL_UGC_GAME_LIVE, skillCommonList, emptyList(),
        ugcCommonList + com.yy.dreamer.ugcliveroom.seat.UgcLiveRoomSeatContainerComponent::class.java),

    /** The KTV room: the KTV panel with its seats (KtvSeatContainerComponent) in the seat position. */
    SkillKtv(
        RoomDisplayType.PC_SKILL_KTV,
        listOf(com.yy.dreamer.baseroom.common.ktv.KtvSeatContainerComponent::class.java),
        skillTopList,
        emptyList()
    ),

    /** The PC room: the base-common top, top pendant, side carousel and extra components. */
    Pc(
        RoomDisplayType.PC,
        listOf(
            PcOnLineTop3Component::class.java,
            ElvoDexTopPendantComponent::class.java,
            ElvoDexSideCarouselComponent::class.java,
            ElvoDexExtraComponent::class.java
        ),
        emptyList(),
        emptyList()
    ),

    MiniGame(
        RoomDisplayType.PC_MINI_GAME,
        listOf(
            MiniGameMiddleWrapperComponent::class.java, MiniGameRoomExtraComponent::class.java,
            com.yy.dreamer.minigame.toppendant.MiniGameRoomTopPendantComponent::class.java
        ),
        emptyList(), emptyList()
    );

    companion object {
        /** The one finder that every position factory of CommonComponentFactory shares. */
        @JvmStatic
        val audioBelroToFinder: ComponentListFinder = AudioBelroToFinder()
    }
}
