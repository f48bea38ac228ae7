/*
 * Gets the ZensaTraApi implementation from DartsApi inside a started RoomActivity and feeds
 * parseLayoutConfigFromOther bundles built by bundle(). Each bundle carries the config as Gson
 * JSON plus channel_sid and channel_ssid. The config comes back, compared with equals, only when
 * both ids match TOP_SID and SUB_SID, given as Long or as String. Any other id, a missing sid or a
 * null bundle gives null. Each test resets RoomServer and idles the looper before calling the API.
 */
package com.yy.dreamer.plugin.dreamerbaseroom.template

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import app.zensatra.api.ZensaTraApi
import com.duowan.mobile.dispatcher.model.LayoutConfig
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.duowan.mobile.dispatcher.model.RoomType
import com.google.gson.Gson
import com.yy.android.sniper.api.darts.DartsApi
import host.RoomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import roomserver.RoomServer

/**
 * The skill room's feature API as the plug-in's Darts proxy serves it in a started room: a layout
 * config handed over in a bundle counts only for the channel that the room is in.
 */
@RunWith(RobolectricTestRunner::class)
class ZensaTraApiImplTest {

    private lateinit var controller: ActivityController<RoomActivity>

    @Before
    fun setUp() {
        RoomServer.reset()
        controller = Robolectric.buildActivity(RoomActivity::class.java, Intent()).setup()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * An id that is neither Long nor String, including null, leaves its key out, and this builds
     * the missing-sid case.
     */
    private fun bundle(sid: Any?, ssid: Any?, config: LayoutConfig) = Bundle().apply {
        putString("extra_room_layout_config", Gson().toJson(config))
        when (sid) { is Long -> putLong("channel_sid", sid); is String -> putString("channel_sid", sid) }
        when (ssid) { is Long -> putLong("channel_ssid", ssid); is String -> putString("channel_ssid", ssid) }
    }

    @Test
    fun layoutConfigOfTheJoinedChannelOnly() {
        // !! fails the test if no implementation is registered.
        val api = DartsApi.getDartsNullable(ZensaTraApi::class.java)!!
        // layoutId 2 is not left at its default, so a round trip that loses it fails equals.
        val video = LayoutConfig(RoomType.ROOM_VOICE.value, RoomDisplayType.PC_SKILL_VIDEO, false, layoutId = 2)

        assertEquals(video, api.parseLayoutConfigFromOther(bundle(RoomActivity.TOP_SID, RoomActivity.SUB_SID, video)))
        // the ids as text, as a web page hands them over
        assertEquals(video, api.parseLayoutConfigFromOther(
            bundle(RoomActivity.TOP_SID.toString(), RoomActivity.SUB_SID.toString(), video)))
        // Only the sub id differs, by 5, which is enough for null.
        assertNull(api.parseLayoutConfigFromOther(bundle(RoomActivity.TOP_SID, RoomActivity.SUB_SID + 5, video)))
        assertNull(api.parseLayoutConfigFromOther(bundle(RoomActivity.TOP_SID + 5, RoomActivity.SUB_SID, video)))
        // The sid key is absent.
        assertNull(api.parseLayoutConfigFromOther(bundle(null, RoomActivity.SUB_SID, video)))
        // A null bundle gives null and does not throw.
        assertNull(api.parseLayoutConfigFromOther(null))
    }
}
