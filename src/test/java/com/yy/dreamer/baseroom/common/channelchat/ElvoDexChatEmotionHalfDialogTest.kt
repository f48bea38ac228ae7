/*
 * Exercises the chat input half dialog of a started room: mentions and their offsets in the sent
 * text, the emoji panel, and the game-card entry of a mini-game room. Each test starts
 * RoomActivity with a display type and a room type in the intent. It opens the input through
 * ChannelChatEmotionComponent.openInput and finds the dialog by its "ChatEmotionHalfDialog" tag.
 * Sent messages are read from ChannelChatPresenter.publicChat, which setUp empties together with
 * the mentioned users, so last() and single() see only this test's messages. The paused main
 * looper is driven by idling for fixed times.
 */
package com.yy.dreamer.baseroom.common.channelchat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import app.channel.at.AtUserHelper
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.duowan.mobile.dispatcher.model.RoomType
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.ui.components.channelchat.ChannelChatEmotionComponent
import com.yy.mobile.plugin.fennero.ui.components.channelchat.presenter.ChannelChatPresenter
import com.yy.mobile.ui.emotion.EmotionViewManager
import com.yy.mobile.ui.emotion.bean.EmojiItem
import host.RoomActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import quadelio.QuadeLioStateEvent
import roomserver.RoomServer
import java.time.Duration

/** The chat input half dialog of a started PC base room, opened by the room screen's chat bar. */
@RunWith(RobolectricTestRunner::class)
class ElvoDexChatEmotionHalfDialogTest {

    private lateinit var controller: ActivityController<RoomActivity>
    private val activity get() = controller.get()

    /**
     * Advances the main looper's clock by millis and runs what falls due; with 0 it runs only the
     * tasks due now.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Null once the dialog has been dismissed and removed, which the tests assert on.
     */
    private fun dialog() = activity.supportFragmentManager.findFragmentByTag("ChatEmotionHalfDialog") as DialogFragment?

    private fun input() = dialog()!!.requireView().findViewById<EditText>(R.id.switch_content_et)

    /** Opens the input with the users mentioned on the seats, types around the mentions and sends. */
    private fun send(before: String, after: String, vararg mentioned: Pair<Long, String>): ChannelChatPresenter.Message {
        // Each mention is registered before the input opens, so the input already holds the
        // mentions when it shows.
        mentioned.forEach { (uid, nick) -> AtUserHelper.showToAtUser(uid, nick) }
        ChannelChatEmotionComponent.openInput(activity)
        idle(100)
        // The before text goes in front of the mentions and the after text goes behind them.
        input().text.insert(0, before)
        input().text.append(after)
        dialog()!!.requireView().findViewById<View>(R.id.send_textview).performClick()
        // Gives the send a second of looper time before the dialog is dismissed and the last
        // public message is read.
        idle(1_000)
        dialog()?.dismissAllowingStateLoss()
        idle(300)
        // Throws if nothing was sent.
        return ChannelChatPresenter.publicChat.last()
    }

    /**
     * Lists each mention as uid, start and end; extInfo must be set on any message that carries
     * mentions.
     */
    private fun offsets(message: ChannelChatPresenter.Message) =
        message.extInfo!!.yoMentionUserList.map { Triple(it.uid, it.start, it.end) }

    private fun start(displayType: RoomDisplayType, roomType: RoomType) {
        val intent = Intent(RuntimeEnvironment.getApplication(), RoomActivity::class.java)
            .putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, displayType.name)
            .putExtra(RoomActivity.EXTRA_ROOM_TYPE, roomType.value)
        controller = Robolectric.buildActivity(RoomActivity::class.java, intent).setup()
        idle(500)
    }

    @Before
    fun setUp() {
        RoomServer.reset()
        ChannelChatPresenter.publicChat.clear()
        ChannelChatEmotionComponent.atUsers.clear()
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        // The emoji list is shared between tests, so the entry added by the emoji test is removed
        // here.
        EmotionViewManager.emojis.clear()
    }

    @Test
    fun mentionedUserIsSentWithItsOffsetsAndTheInputEmpties() {
        start(RoomDisplayType.PC, RoomType.ROOM_BASE)
        val message = send("  hi ", "hello ", 20_002L to "Bob")
        // The input held "  hi @Bob hello ", and the text is trimmed at both ends.
        assertEquals("hi @Bob hello", message.text)
        // The @ sat at index 5 until the two leading spaces were trimmed, so it starts at 3; the
        // end is the start plus the nick's length, 3 + 3 = 6.
        assertEquals(listOf(Triple(20_002L, 3, 6)), offsets(message))
    }

    @Test
    fun mentionOffsetsPointAtTheMentionInTheTrimmedText() {
        start(RoomDisplayType.PC, RoomType.ROOM_BASE)
        // at the end (its own space trimmed), twice, and before a word with spaces after it
        assertEquals(listOf(Triple(2L, 3, 6)), offsets(send("hi ", "", 2L to "Bob")))
        // Two mentions alone give "@Bob @Ann": Bob runs from 0 to 3, and Ann comes after "@Bob "
        // and runs from 5 to 8.
        assertEquals(listOf(Triple(2L, 0, 3), Triple(3L, 5, 8)), offsets(send("", "", 2L to "Bob", 3L to "Ann")))
        // Trailing spaces after a word are trimmed without moving a mention that comes before
        // them.
        assertEquals(listOf(Triple(2L, 3, 6)), offsets(send("hi ", "x   ", 2L to "Bob")))
    }

    @Test
    fun emojiIsSentToThePublicChatAndAGiftTapClosesTheInput() {
        start(RoomDisplayType.PC, RoomType.ROOM_BASE)
        // This single emoji is what the panel's first child sends.
        EmotionViewManager.emojis.add(EmojiItem(tabId = 1, id = 7, name = "[smile]"))
        // With autoEmotion the input opens with the emoji panel already shown.
        ChannelChatEmotionComponent.openInput(activity, autoEmotion = true)
        idle(500)
        val panel = dialog()!!.requireView().findViewById<ViewGroup>(R.id.fl_emoticon_fragment_layout)
        assertEquals(View.VISIBLE, panel.visibility)
        panel.getChildAt(0).performClick()
        // A tap sends the emoji at once, without the send button, as the only public message.
        val emoji = ChannelChatPresenter.publicChat.single()
        assertEquals("[smile]", emoji.text)
        // The emoji id travels in the message's JSON under zw_emoji.
        assertEquals(7L, JSONObject(emoji.emojiJson!!).getJSONObject("zw_emoji").getLong("id"))

        // Posting QuadeLioStateEvent on the default event center dismisses the open input.
        com.yy.mobile.EventCenter.getDefault().post(QuadeLioStateEvent())
        idle(300)
        assertNull(dialog())
    }

    @Test
    fun miniGameRoomsGameCardEntryOpensTheSendDialogAndThenWaitsForTheCoolDown() {
        // The game-card entry is checked in a PC_MINI_GAME voice room.
        start(RoomDisplayType.PC_MINI_GAME, RoomType.ROOM_VOICE)
        ChannelChatEmotionComponent.openInput(activity)
        idle(100)
        val entry = dialog()!!.requireView().findViewById<View>(R.id.iv_channel_chat_game_card)
        assertEquals(View.VISIBLE, entry.visibility)
        entry.performClick()
        idle(300)
        // Tapping the entry closes the input and opens the send dialog in its place.
        assertNull(dialog())
        val send = activity.supportFragmentManager.findFragmentByTag("ChannelSendGameCardComponent") as DialogFragment
        // Tapping the send dialog's root view sends the card and closes that dialog.
        send.requireView().performClick()
        idle(300)

        ChannelChatEmotionComponent.openInput(activity)
        idle(100)
        val dimmed = dialog()!!.requireView().findViewById<View>(R.id.iv_channel_chat_game_card)
        // While the cool-down runs, the entry shows at 0.15 alpha.
        assertEquals(0.15f, dimmed.alpha)
        dimmed.performClick()
        idle()
        // A tap during the cool-down only shows the wait-and-retry toast and opens no send dialog.
        assertEquals("发送太快啦，请等待一会后重试", ShadowToast.getTextOfLatestToast())
        assertNull(activity.supportFragmentManager.findFragmentByTag("ChannelSendGameCardComponent"))
    }
}
