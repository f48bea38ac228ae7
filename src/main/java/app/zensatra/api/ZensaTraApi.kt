package app.zensatra.api

import android.os.Bundle
import com.duowan.mobile.basemedia.watchlive.newslide.LivePreSelectModel
import com.duowan.mobile.dispatcher.model.LayoutConfig
import com.yy.core.home.bean.UserInSeatInfo
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatUser

/**
 * The skill room's feature switches and room-entry helpers (Darts; the dreamerbaseroom factory
 * proxy maps it to plugin/dreamerbaseroom/template/ZensaTraApiImpl). The tree also names it
 * RoomApiContract.ZensaTraApi and SkillRoomApi. The switches' defaults are the main app's; an app
 * flavour overrides what differs.
 */
interface ZensaTraApi {

    /** Registers the skill room's menus, seat emoji and user card with the host. */
    fun initializeConfig()

    /** Whether a game room inside a Tieba live shows as a video room. */
    fun isWeldaZoRoomInTiebaInsertLive(): Boolean = false

    /** Whether UGC rooms show the invite button. */
    fun isSupportUGCInviteButton(): Boolean = true

    /** Whether the room tag may be changed. */
    fun isSupportChangeRoomTag(): Boolean = true

    /** Whether the PK view is shown. */
    fun isSupportShowPKView(): Boolean = false

    /** Whether the follow guide is triggered in the room. */
    fun needTrigger(): Boolean = true

    /** Whether team fights (MidaTia) are supported. */
    fun isSupportMidaTia(): Boolean = true

    /** The seat users handed over by the page that opened the room ("seat_users"), or null. */
    fun parseSkillSeatListFromOther(bundle: Bundle?): List<UserInSeatInfo>?

    /** The layout config handed over for the channel being joined, or null. */
    fun parseLayoutConfigFromOther(bundle: Bundle?): LayoutConfig?

    /** Loads the seat avatars ahead of the room. */
    fun preloadSkillSeatAvatar()

    /** Gives the next room's seat map from its pre-select model to call, when it has one. */
    fun onLivePreSelect(model: LivePreSelectModel, call: (MutableMap<Int, SeatUser>) -> Unit)
}
