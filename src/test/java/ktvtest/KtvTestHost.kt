package ktvtest

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.duowan.mobile.basemedia.channel.ChannelProcessor
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.baseroom.common.ktv.KtvInitHelper
import com.yy.dreamer.baseroom.common.ktv.KtvSeatContainerComponent
import com.zalnelor.fragment.KtvFragment
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvprotocol.KtvProtocolManager
import com.zalnelor.ktvui.viewmodel.KtvViewModel
import host.HostServices
import host.RoomActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import org.robolectric.android.controller.ActivityController
import roomserver.RoomServer
import skillcore.ZensaTraCore
import tv.athena.live.channel.ChannelService
import com.yy.core.user.bean.ZyUserInfo

/**
 * The KTV tests' room: the host stand-in's start (RoomActivity) of a room whose seat 0 holds the
 * signed-in user, with KtvInitHelper's setup of the KTV library (KtvLib.init with the plug-in's own
 * host, DreamerKtvLibBizApiImpl, and the protocol manager) as KtvSeatContainerComponent runs it. In
 * a KTV room (ktv = true) the container itself is placed and starts it, with its KtvFragment.
 * One svc channel for the whole run (the host's), as the protocol manager watches the channel it
 * finds at its first initialize.
 */
object KtvTestHost {
    const val UID = 1001L
    val proto get() = HostServices.proto
    val channel = ChannelService().apply { join(100L, 200L) }
    val engine get() = HostServices.thunderEngine

    var room: ActivityController<RoomActivity>? = null
        private set

    /** Starts the room (see above); returns its screen. */
    fun start(uid: Long = UID, ktv: Boolean = false, seated: Boolean = true, others: Map<Int, Long> = emptyMap(), owner: Long = uid): RoomActivity {
        RoomServer.reset()
        val server = RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, owner)
        if (seated) server.seats[0] = uid
        others.forEach { (index, other) -> server.seats[index] = other }
        val type = if (ktv) RoomDisplayType.PC_SKILL_KTV else RoomDisplayType.PC_SKILL
        val intent = Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, type.name).putExtra(RoomActivity.EXTRA_UID, uid)
        // the host's user directory knows the signed-in user, and its cache holds them after sign-in
        HostServices.userInfoCache.directory[uid] = ZyUserInfo(uid, "user$uid")
        HostServices.userInfoCache.fetchUserInfo(uid).blockingFirst()
        shortenFrames()
        val controller = Robolectric.buildActivity(RoomActivity::class.java, intent).setup()
        room = controller
        waitFor { DartsApi.getDartsNullable(ZensaTraCore::class.java)?.let { it.isReqLoadSeatListDone && it.isInSeat(uid) == seated } == true }
        // as KtvSeatContainerComponent.onCreate does (a KTV room's container already did), and as
        // the KtvFragment it places subscribes to the svc broadcasts
        KtvInitHelper.initKtv()
        KtvProtocolManager.registerEventHandler()
        return controller.get()
    }

    /** The KTV room's container, as the start placed it. */
    fun container(): KtvSeatContainerComponent =
        room!!.get().componentRoot.components().values.filterIsInstance<KtvSeatContainerComponent>().single()

    /** The KtvFragment that the container placed. */
    fun ktvFragment(): KtvFragment =
        container().childFragmentManager.fragments.filterIsInstance<KtvFragment>().single()

    /** A view model in a store of the test's own, so that clearing the store ends its subscriptions. */
    fun viewModel(store: ViewModelStore): KtvViewModel =
        ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory(RuntimeEnvironment.getApplication()))[KtvViewModel::class.java]

    /** Closes the room (the user leaves the channel); the KTV library lets its player and observers go. */
    fun stop() {
        room?.pause()?.stop()?.destroy()
        room = null
        ChannelProcessor.leave()
        HostServices.micService.isOpenMic = false // the mic closes as the user leaves
        shadowOf(Looper.getMainLooper()).idle()
        KtvLib.release()
    }

    /** A plain screen for a test's own fragment. */
    fun screen(): ActivityController<FragmentActivity> = shortenFrames().let { Robolectric.buildActivity(FragmentActivity::class.java).setup() }

    /**
     * Robolectric's free-running vsync moves the test clock by a frame's delay at each frame; at its
     * 15 ms default, the frame that the hot-song list's 12 ms scroll asks for makes the next scroll
     * due, and the looper never idles. A 1 ms frame lets the clock reach the next scroll only as the
     * test moves it.
     */
    private fun shortenFrames() = ShadowChoreographer.setFrameDelay(Duration.ofMillis(1))
}

/** Runs the main looper until [condition] holds, for 10 s at most: the KTV library answers on its own threads. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
