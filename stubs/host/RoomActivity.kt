package host

import android.content.pm.ProviderInfo
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.startup.InitializationProvider
import androidx.lifecycle.lifecycleScope
import com.duowan.mobile.basemedia.channel.ChannelProcessor
import com.duowan.mobile.basemedia.watchlive.activity.LiveTemplateActivity
import com.duowan.mobile.basemedia.watchlive.template.ComponentRoot
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.GameType
import com.duowan.mobile.dispatcher.model.LayoutConfig
import com.duowan.mobile.dispatcher.model.RoomLayout
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.duowan.mobile.dispatcher.model.RoomType
import com.yy.dreamer.plugin.game.baseroom.BaseBottomGameContainerConfig
import com.yy.dreamer.plugin.game.baseroom.BaseChatGameContainerConfig
import com.yy.dreamer.plugin.game.baseroom.BaseContainerGameContainerConfig
import com.yy.dreamer.plugin.game.baseroom.BaseEnterEffectGameContainerConfig
import com.yy.dreamer.plugin.game.baseroom.BaseExtraGameContainerConfig
import com.yy.dreamer.plugin.game.baseroom.BaseGiftGameContainerConfig
import com.yy.dreamer.plugin.game.baseroom.BaseMiddleGameContainerConfig
import com.yy.dreamer.plugin.game.baseroom.BaseSeatGameContainerConfig
import com.yy.dreamer.plugin.game.baseroom.BaseSideCarouselGameContainerConfig
import com.yy.dreamer.plugin.game.baseroom.BaseTopGameContainerConfig
import com.yy.dreamer.plugin.game.baseroom.BaseTopPendantGameContainerConfig
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.duowan.mobile.basemedia.watchlive.activity.IFenveTix
import com.duowan.mobile.dispatcher.model.RoomSubInfo
import com.yy.dreamer.plugin.dreamerbaseroom.template.BaseRoomFenveTix
import com.yy.mobile.EventCenter
import com.yy.mobile.lifecycle.channel.ChannelLifecycleOwner
import roomdetail.RoomDetailInfoEvent2

/**
 * Stand-in for the host app's room screen, the part of the app that loads this plug-in: it signs
 * in the user (extra EXTRA_UID, else a test user), starts the plug-in's channel lifecycle as the
 * app does, lays out the room template's positions, builds the component root and maker, calls the
 * plug-in's start, starts the channel's join (the join-start event), builds the plug-in's channel
 * template (BaseRoomFenveTix) on this page and tells it the room's LayoutConfig (extras
 * EXTRA_DISPLAY_TYPE, EXTRA_UGC, EXTRA_ROOM_TYPE: a base room for the PC display type, else a voice
 * room), so that the root creates each component that the template's factories register into its
 * container, and then ends the join (the joined event) and posts the room-detail event so that the
 * components bind.
 * When the room ends, the template is told that there is no room and is destroyed, and the channel
 * is left.
 */
class RoomActivity : LiveTemplateActivity(), IFenveTix {

    lateinit var componentRoot: ComponentRoot
        private set
    lateinit var layoutConfig: LayoutConfig
        private set

    // the host's resources, which also hold its libraries' colours (HostResources)
    private var hostResources: HostResources? = null

    override fun getResources(): android.content.res.Resources =
        hostResources ?: HostResources(super.getResources()).also { hostResources = it }

    /** The plug-in's channel template of this room, until the room ends. */
    var template: BaseRoomFenveTix? = null
        private set

    override fun templateRoot(): ComponentRoot? = if (::componentRoot.isInitialized) componentRoot else null

    /** One frame per template position, top to bottom, keyed by its container config. */
    private val positions = linkedMapOf<Class<*>, LinearLayout>()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        // The host shows one room at a time: opening a room closes the components of the last one.
        lastRoom?.get()?.closeRoom()
        lastRoom = java.lang.ref.WeakReference(this)
        LoginUserHolder.signIn(intent.getLongExtra(EXTRA_UID, HostServices.TEST_UID))
        // As the app's process start does: its androidx.startup provider (in the manifest) starts
        // the process lifecycle, which the plug-in's channel lifecycle follows.
        InitializationProvider().attachInfo(this, ProviderInfo().apply { authority = "$packageName.androidx-startup" })
        ChannelLifecycleOwner.init(this)
        val room = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        POSITIONS.forEach { spec ->
            val frame = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
            frame.addView(TextView(this).apply { text = spec.simpleName })
            room.addView(frame, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            positions[spec] = frame
        }
        setContentView(room)

        val displayType = RoomDisplayType.valueOf(intent.getStringExtra(EXTRA_DISPLAY_TYPE) ?: RoomDisplayType.PC_SKILL.name)
        val roomType = intent.getIntExtra(EXTRA_ROOM_TYPE,
            (if (displayType == RoomDisplayType.PC) RoomType.ROOM_BASE else RoomType.ROOM_VOICE).value)
        layoutConfig = LayoutConfig(roomType, displayType, intent.getBooleanExtra(EXTRA_UGC, false))
        // The voice room's layout and game as the host derives them for the display type: the video
        // layout for the video types, a same-screen PK (game VOICE_Pk, pk mode 2) for its types.
        val video = displayType.name.contains("VIDEO")
        val sameScreenPk = displayType.name.contains("SAME_SCREEN_PK")
        layoutConfig = layoutConfig.copy(
            layoutId = (if (video) RoomLayout.LAYOUT_1_8_VIDEO else RoomLayout.LAYOUT_1_8_AUDIO).id,
            gameType = if (sameScreenPk) GameType.VOICE_Pk.value else 0,
            pkMode = if (sameScreenPk) 2 else 0
        )
        GameCenterDispatcher.instance.onLayoutConfig(SUB_SID, layoutConfig)
        componentRoot = ComponentRoot(supportFragmentManager, ::containerOf)
        HostServices.start(this)
        HostServices.templateManager.roomDisplayType = displayType // the template's display type
        HostServices.templateManager.roomType = RoomType.values().first { it.value == roomType } // and room type
        HostServices.templateManager.ugc = layoutConfig.isUGC // a UGC room as its layout config says
        // the plug-in's start, where the app loads the plug-in
        com.yy.dreamer.plugin.dreamerbaseroom.DreamerBaseRoomPlugin.start(application, lifecycleScope)
        // the room screen's chat bar opens the plug-in's chat input half dialog
        com.yy.mobile.plugin.fennero.ui.components.channelchat.ChannelChatEmotionComponent.inputDialog =
            com.yy.dreamer.baseroom.common.channelchat.ElvoDexChatEmotionHalfDialog::class.java
        // The template's room kind, set at each start (the KTV room's, the mini-game room's,
        // else the skill room's); a mini-game room's game (extras EXTRA_GAME_ID, EXTRA_GAME_SP) is
        // what the host's game centre tells once joined.
        val miniGame = displayType == RoomDisplayType.PC_MINI_GAME
        HostServices.templateManager.roomKind = when {
            displayType == RoomDisplayType.PC_SKILL_KTV -> "ktv"
            miniGame -> "minigame"
            else -> "zensatra"
        }
        HostServices.roomGame = if (miniGame) RoomSubInfo(intent.getIntExtra(EXTRA_GAME_ID, 1), intent.getIntExtra(EXTRA_GAME_SP, 1)) else null
        // The app starts the join as the room page opens, before it builds the room template: the
        // channel is known and the channel's models are made for it; the server's answer comes later.
        HostServices.channelInfoManager.currentChannelInfo = com.yy.core.channel.ChannelInfo(TOP_SID, SUB_SID)
        ChannelProcessor.startJoin(TOP_SID, SUB_SID)
        // the app's template system builds the plug-in's channel template on this page
        template = BaseRoomFenveTix(this).also { it.onCreate(savedInstanceState) }
    }

    /** The room ends: the host's scheduler tells the template that there is no room, then destroys it. */
    private fun endTemplate() {
        val ended = template ?: return
        template = null
        ended.onLayoutConfigChanged(LayoutConfig(RoomType.ROOM_NONE.value, RoomDisplayType.NONE, false))
        ended.onDestroy()
    }

    // the host's room screen reads the plug-in's resources, with the drawables that the
    // plug-in names by number (host/PluginResources, which host/HostResources extends)

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        HostServices.joined(TOP_SID, SUB_SID)
        ChannelProcessor.joined()
        // The channel's game centre tells the room's layout config once joined.
        template?.onLayoutConfigChanged(layoutConfig)
        EventCenter.getInstance().post(RoomDetailInfoEvent2(HostServices.roomInfoApi.cachedRoomDetailInfo))
    }

    /** The room page offers a back press to its components first. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val used = componentRoot.components().values.any {
            it is com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent && it.onBackPressed()
        }
        if (!used) super.onBackPressed()
    }

    private fun closeRoom() {
        endTemplate()
        if (::componentRoot.isInitialized && !isDestroyed) {
            componentRoot.maker?.let { maker -> maker.factories.forEach(maker::remove) }
        }
    }

    override fun onDestroy() {
        com.yy.dreamer.obbevia.bind.GlobalBindChannelWatcher.destroy(application)
        endTemplate()
        ChannelProcessor.leave()
        super.onDestroy()
    }

    /** The container view with the wrapper's id, made inside its position on first use. */
    private fun containerOf(spec: Class<*>, id: Int): ViewGroup {
        findViewById<ViewGroup>(id)?.let { return it }
        val container = FrameLayout(this).apply { this.id = id }
        (positions[spec] ?: positions.getValue(BaseContainerGameContainerConfig::class.java))
            .addView(container, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return container
    }

    /** The positions and, under each, its containers and the components they hold. */
    fun describe(): String = buildString {
        positions.forEach { (spec, frame) ->
            append(spec.simpleName).append('\n')
            for (i in 1 until frame.childCount) {
                val container = frame.getChildAt(i)
                val placed = componentRoot.components().filterKeys { it.containerId == container.id }
                append("  container ").append(container.id).append(": ")
                append(placed.keys.joinToString { it.component.simpleName }).append('\n')
            }
        }
    }

    companion object {
        const val EXTRA_DISPLAY_TYPE = "displayType"
        const val EXTRA_UGC = "ugc"
        const val EXTRA_ROOM_TYPE = "roomType"
        private var lastRoom: java.lang.ref.WeakReference<RoomActivity>? = null
        const val EXTRA_UID = "uid"
        const val EXTRA_GAME_ID = "gameId"
        const val EXTRA_GAME_SP = "gameSp"
        const val TOP_SID = 87_654_321L
        const val SUB_SID = 87_654_322L

        private val POSITIONS = listOf(
            BaseTopGameContainerConfig::class.java,
            BaseTopPendantGameContainerConfig::class.java,
            BaseSeatGameContainerConfig::class.java,
            BaseSideCarouselGameContainerConfig::class.java,
            BaseMiddleGameContainerConfig::class.java,
            BaseChatGameContainerConfig::class.java,
            BaseExtraGameContainerConfig::class.java,
            BaseEnterEffectGameContainerConfig::class.java,
            BaseGiftGameContainerConfig::class.java,
            BaseBottomGameContainerConfig::class.java,
            BaseContainerGameContainerConfig::class.java
        )
    }
}
