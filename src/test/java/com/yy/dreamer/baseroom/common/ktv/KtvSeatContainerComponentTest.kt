/*
 * Starts the KTV room through KtvTestHost and checks it from several sides. It covers the nine
 * seat views filled from the seat core, with their speaking waves and long-press mentions, and the
 * KtvLib business host with its answers for an owner and for a listener. It also covers the
 * web-bridge modules reached through JavascriptRegistry that order songs, join seats and list
 * seats, plus the tuning sheet, the karaoke station page and the mic permission chain. Seat data
 * and server answers arrive asynchronously, so most checks wait with waitFor. Teardown clears the
 * JS event notifier and the mentioned users, both shared across tests, and stops the test host.
 */
package com.yy.dreamer.baseroom.common.ktv

import host.ClosesRooms
import android.Manifest
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.graphics.drawable.GradientDrawable
import audiovolume.AudioVolumeInfo
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.yy.common.javascript.JavascriptRegistry
import com.yy.common.javascript.JsBridgeHolder
import com.yy.common.javascript.ResultData
import com.yy.common.javascript.apiModule.IApiModule
import com.yy.core.user.bean.ZyUserInfo
import com.yy.dreamer.baseroom.common.ktv.seat.KtvSeatView
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.media.Request2
import com.yy.mobile.plugin.fennero.core.media.Response2
import com.yy.mobile.plugin.fennero.core.media.interceptor.Chain
import com.yy.mobile.plugin.fennero.core.media.interceptor.Interceptor
import com.yy.mobile.plugin.fennero.ui.components.channelchat.ChannelChatEmotionComponent
import com.yy.mobile.plugin.fennero.ui.components.channelchat.bean.AtUser
import com.yy.peiwan.widget.WaveView
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvlib.KtvObserver
import host.HostServices
import ktvevent.KtvOpenKaraokeStationEvent
import ktvtest.KtvTestHost
import ktvtest.waitFor
import kotlinx.coroutines.runBlocking
import mediaevent.MediaAudioVolumeEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import roomserver.RoomServer

/**
 * The KTV room as the start places it (KtvSeatContainerComponent with KtvFragment and the skill
 * room's nine KTV seats), its host for the KTV library, its mic-permission chain and the web-bridge
 * methods that ZensaTraWebInjectManager registered in the host's JS registry.
 */
@RunWith(RobolectricTestRunner::class)
class KtvSeatContainerComponentTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    /**
     * uid is the user that KtvTestHost.start uses unless given another uid; guest is a second user
     * that the tests seat or sign in.
     */
    private val uid = KtvTestHost.UID
    private val guest = 2002L

    @After
    fun tearDown() {
        JsBridgeHolder.instance.setEventNotifier(null)
        ChannelChatEmotionComponent.atUsers.clear()
        KtvTestHost.stop()
    }

    private fun seatView(index: Int): KtvSeatView {
        // Positions 0 to 8 map to the nine seat views; any other index throws.
        val ids = intArrayOf(R.id.ktv_seat_view_0, R.id.ktv_seat_view_1, R.id.ktv_seat_view_2, R.id.ktv_seat_view_3,
            R.id.ktv_seat_view_4, R.id.ktv_seat_view_5, R.id.ktv_seat_view_6, R.id.ktv_seat_view_7, R.id.ktv_seat_view_8)
        return KtvTestHost.container().requireView().findViewById(ids[index])
    }

    /** A web page's call of module.method, with the answer its callback got. */
    private fun page(module: String, method: String, params: String?): Pair<String, String?> {
        // answer stays null unless the callback runs before invoke returns.
        var answer: String? = null
        val result = JavascriptRegistry.invoke(module, method, params, object : IApiModule.ApiCallback {
            override fun invokeCallback(result: String?) {
                answer = result
            }
        })
        return result to answer
    }

    /** The seat list that a page gets (Base64 of the JSON list), as uid by position. */
    private fun seats(data: String): Map<Int, Long> =
        JsonParser.parseString(String(Base64.decode(data, Base64.NO_WRAP))).asJsonArray
            .associate { it.asJsonObject["pos"].asInt to it.asJsonObject["uid"].asLong }

    @Test
    fun skillRoomKtvSeatsShowTheSeatCoreAndTheirSpeakingWaves() {
        HostServices.userInfoCache.directory[guest] = ZyUserInfo(guest, "guest")
        KtvTestHost.start(ktv = true, others = mapOf(2 to guest))
        // Seats fill asynchronously, so the checks start once the guest shows on seat 2.
        waitFor { seatView(2).getCurrentKtvSeatInfo()?.uid == guest }
        assertEquals(uid, seatView(0).getCurrentKtvSeatInfo()?.uid)
        // Seat 0 holds the signed-in owner, whose state text reads 接待.
        assertEquals("接待", seatView(0).findViewById<android.widget.TextView>(R.id.tv_ktv_state_desc).text.toString())
        // An empty seat shows uid 0.
        assertEquals(0L, seatView(1).getCurrentKtvSeatInfo()?.uid)

        val wave = { index: Int -> seatView(index).findViewById<WaveView>(R.id.ktv_seat_voice_wave) }
        // A volume of 60 for the guest starts only seat 2's wave; an empty volume list stops it.
        EventCenter.getInstance().post(MediaAudioVolumeEvent(listOf(AudioVolumeInfo(guest, 60))))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue("the speaking guest's wave runs", wave(2).isStarted)
        assertFalse(wave(0).isStarted)
        EventCenter.getInstance().post(MediaAudioVolumeEvent(emptyList()))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse("silence stops it", wave(2).isStarted)

        // a long press @-mentions the seated user in the public chat
        seatView(2).performLongClick()
        waitFor { ChannelChatEmotionComponent.atUsers.isNotEmpty() }
        // The long press registers the guest, by nick, for the chat input.
        assertEquals(listOf(AtUser(guest, "guest")), ChannelChatEmotionComponent.atUsers)
    }

    @Test
    fun theSkillRoomHostAnswersFromTheSeatCoreAndTheManagerList() {
        KtvTestHost.start(ktv = true)
        val host = KtvLib.getBizApi()!!
        // The host that KtvLib uses is DreamerKtvLibBizApiImpl.
        assertTrue(host is DreamerKtvLibBizApiImpl)
        assertEquals("seat 0 holds the first mic", uid, host.getFirstMicUid())
        assertEquals(uid, host.getCacheSeatList()[0])
        // The cached list has one entry per seat, nine in all, with the owner at index 0.
        assertEquals(9, host.getCacheSeatList().size)
        assertTrue("a seated user may sing", host.hasSingerPower(uid))
        assertFalse("a listener may not", host.hasSingerPower(guest))
        assertTrue("the owner manages the room", host.isRoomManager(uid))
        assertTrue(host.isChannelOW())
        // The owner counts as the channel's owner but not as an admin.
        assertFalse(host.isChannelAdmin())
        // the device id headers carry the device's id, not the login token
        assertEquals(com.yy.hiidostatis.api.WellatoSDK.instance().getHdid(host.getContext()), host.getHttpHeader()["x-fts-hdid"])
    }

    @Test
    fun aListenerIsNoManagerAndTheFirstMicIsEmpty() {
        // The guest signs in unseated, in a room that the default uid owns.
        KtvTestHost.start(uid = guest, ktv = true, seated = false, owner = uid)
        val host = KtvLib.getBizApi()!!
        // With the guest signed in and unseated, getFirstMicUid gives 0.
        assertEquals(0L, host.getFirstMicUid())
        assertFalse(host.isRoomManager(guest))
        assertFalse(host.hasSingerPower(guest))
    }

    @Test
    fun pagesOrderASongAndJoinTheSeatThroughTheWebBridge() {
        // Granting RECORD_AUDIO lets the mic permission step pass when the seat is taken.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        KtvTestHost.start(ktv = true, seated = false)
        val ordered = ArrayList<Int>()
        // The song order reaches KtvLib observers as onProgressChanged with the song id, so a 9
        // marks the order.
        KtvLib.addObserver(object : KtvObserver() {
            override fun onProgressChanged(seekProgress: Int) {
                ordered.add(seekProgress)
            }
        })
        val pushed = ArrayList<Pair<String, ResultData>>()
        // Collects every event that the bridge pushes to pages.
        JsBridgeHolder.instance.setEventNotifier(object : JsBridgeHolder.EventNotifier {
            override fun notifyEvent(key: String, data: Any?) {
                pushed.add(key to data as ResultData)
            }
        })

        val (result, answer) = page("ktv", "getSeatAndOrder", "{\"songId\":9}")
        // The synchronous result is a ResultData JSON with code 0, and the callback gets that same
        // JSON wrapped in single quotes.
        assertEquals(0, Gson().fromJson(result, ResultData::class.java).code)
        assertEquals("'$result'", answer)
        // a listener must take a seat first: the room asks, the user agrees
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        // The confirm button is the second child of the first child of the dialog's content.
        val ok = (dialog.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup).getChildAt(1)
        ok.performClick()
        // the seat core checks the seat 150 ms after the server's answer
        waitFor { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); ordered == listOf(9) }
        val core = com.yy.android.sniper.api.darts.DartsApi.getDartsNullable(skillcore.ZensaTraCore::class.java)
        // Agreeing to the dialog seated the user.
        assertTrue(core.isInSeat(uid))
        // the page hears of the seat change
        waitFor { pushed.isNotEmpty() }
        assertEquals("EVENT_SEATLIST_UPDATE", pushed.last().first)
        // The pushed seat list decodes to exactly one occupied position, and that position holds
        // the user.
        assertEquals(uid, seats(pushed.last().second.data).values.single { it != 0L })

        // joinSeat seats a listener; getLantaRenSeatUserList lists the seats
        core.selfLeaveSeat(kotlinx.coroutines.GlobalScope)
        // Leaving first lets the test see joinSeat seat the user again.
        waitFor { !core.isInSeat(uid) }
        page("basicbiz", "joinSeat", null)
        waitFor { core.isInSeat(uid) }
        val list = Gson().fromJson(page("data", "getLantaRenSeatUserList", null).first, ResultData::class.java)
        // getLantaRenSeatUserList returns the seats in the same Base64 form as the pushed event.
        assertTrue(seats(list.data).containsValue(uid))
    }

    @Test
    fun tuningSheetTurnsTheEarMonitorAndTheSoundMixOnThroughTheHostAskingFirstWhileAVoiceChangerIsOn() {
        KtvTestHost.start(ktv = true)
        KtvTestHost.ktvFragment().requireView().findViewById<View>(R.id.tv_config).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // Reads an effect icon's fill colour; an icon changes colour when its effect turns on.
        val colour = { id: Int -> (sheet.findViewById<ImageView>(id).drawable as GradientDrawable).color!!.defaultColor }
        val off = colour(R.id.iv_effect1)
        // Both effects start off and share the same colour.
        assertEquals(off, colour(R.id.iv_effect_sound_mix))

        sheet.findViewById<View>(R.id.ly_effect1).performClick()
        // The ear monitor turns on at once, without asking.
        assertTrue(HostServices.ktvTuning.isEarMonitor)
        assertEquals("已开启，带上有线耳机后可以听到自己的声音", ShadowToast.getTextOfLatestToast())
        assertTrue("the ear monitor's icon shows it on", colour(R.id.iv_effect1) != off)

        // With voice changer 3 selected, the sound mix asks before it turns on.
        HostServices.voiceChangerApi.setSelectVoiceChanger(3).blockingFirst()
        sheet.findViewById<View>(R.id.ly_effect_sound_mix).performClick()
        assertFalse("the mix waits for the user's answer", HostServices.ktvTuning.isSoundMix)
        val ask = ShadowDialog.getLatestDialog()
        (ask.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup).getChildAt(1).performClick()
        assertTrue(HostServices.ktvTuning.isSoundMix)
        // Confirming resets the voice changer, asynchronously.
        waitFor { !HostServices.voiceChangerApi.hasActiveVoiceChanger() } // the voice changer is reset
        assertTrue(colour(R.id.iv_effect_sound_mix) != off)
        // The tuning flags live on HostServices beyond this test, so they are turned off again.
        HostServices.ktvTuning.isEarMonitor = false
        HostServices.ktvTuning.isSoundMix = false
    }

    @Test
    fun karaokeStationOpensInTheHostsWebWindowAfterTheChecks() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val room = KtvTestHost.start(ktv = true)
        EventCenter.getInstance().post(KtvOpenKaraokeStationEvent())
        // The page starts as an activity of the room once the checks pass, so the test waits for
        // it.
        waitFor { shadowOf(room).peekNextStartedActivity() != null }
        val url = shadowOf(room).nextStartedActivity.data.toString()
        // The signed-in owner gets isManager=1 in the page address.
        assertEquals("https://localhost/karaoke_station/mobile/html/index.html?isManager=1", url)
    }

    @Test
    fun permissionChainRunsPermissionThenRealNameAndEndsWithMinusFour() {
        val room = KtvTestHost.start()
        val seen = ArrayList<String>()
        // Each step records its name, then returns its fixed answer or, if it has none, passes the
        // request on.
        fun step(name: String, answer: Response2?) = object : Interceptor {
            override suspend fun intercept(chain: Chain): Response2 {
                seen.add(name)
                return answer ?: chain.proceed(chain.request())
            }
        }
        val request = Request2(Request2.MIC, room)
        // When every step passes the request on, the end of the chain answers -4.
        assertEquals(-4, runBlocking { PermissionCheckChain(0, listOf(step("permission", null), step("realName", null)), request).proceed(request) }.code)
        assertEquals(listOf("permission", "realName"), seen)
        seen.clear()
        // A step that answers stops the chain, so realName never runs.
        assertEquals(-1, runBlocking { PermissionCheckChain(0, listOf(step("permission", Response2(-1)), step("realName", null)), request).proceed(request) }.code)
        assertEquals("a refusal stops the chain", listOf("permission"), seen)

        // the container's own chain: no mic permission answers -1; with it, a user without the
        // real name the audit asks for gets -2
        val container = KtvSeatContainerComponent()
        // Without RECORD_AUDIO the container's chain answers -1.
        assertEquals(-1, runBlocking { container.openMic(request) }.code)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // With the audit's real-name check turned on, an unverified user gets -2.
        HostServices.auditConfig.getZWAuditConfig().isOpenMicRealNameCheckEnable = true
        try {
            assertEquals(-2, runBlocking { container.openMic(request) }.code)
            HostServices.realNameApi.verifiedUids.add(uid)
            // Once the user is verified, every check passes and the chain ends with -4.
            assertEquals(-4, runBlocking { container.openMic(request) }.code)
        } finally {
            // The audit config and the verified list are shared, so they are reset even when an
            // assertion fails.
            HostServices.auditConfig.getZWAuditConfig().isOpenMicRealNameCheckEnable = false
            HostServices.realNameApi.verifiedUids.clear()
        }
    }
}
