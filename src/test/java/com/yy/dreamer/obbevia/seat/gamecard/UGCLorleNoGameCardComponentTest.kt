/*
 * Checks the game card of a selected seat's user in a started UGC team-up room. start() opens a
 * room owned by the test user with two game-card items, starts the activity and makes the room a
 * team-up room of game 1001. It then places the card component in a container it adds, and waits
 * until the item labels are drawn. Each step posts a seat-checked event through select() and waits
 * for the card to change. The assertions read the card's texts, clicks, clipboard, toasts and
 * started activities. Card data comes from GameCardServer, which setUp resets together with the
 * room server.
 */
package com.yy.dreamer.obbevia.seat.gamecard

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.duowan.mobile.dispatcher.model.RoomSubInfo
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import com.yy.mobile.ui.game.entity.MyGameCard
import gamecard.GameCardServer
import host.HostServices
import host.RoomActivity
import lorleno.seat.LorleNoRoomSeatCheckedEventArgs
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
import org.robolectric.shadows.ShadowToast
import roomserver.RoomServer
import roomserver.UgcServer
import java.time.Duration

/**
 * The game card of the selected seat's user in a started UGC team-up room, as the team-up seats
 * place it (the card component with its seat-checked events): the room's game fields of the
 * user's card of the room's game, the nick to copy, and adding or editing a card for its owner only.
 */
@RunWith(RobolectricTestRunner::class)
class UGCLorleNoGameCardComponentTest {

    private val me = HostServices.TEST_UID
    private val other = 30_003L
    /**
     * The room's game id, also used as the cardId of the card that matches the room.
     */
    private val game = 1001
    /**
     * Nullable so that tearDown's safe calls do nothing when a test failed before the activity was
     * built.
     */
    private var controller: ActivityController<RoomActivity>? = null
    private lateinit var activity: RoomActivity
    private lateinit var card: View

    /**
     * With the default until, which never holds, all 50 tries of 100 ms are run, 5 s of virtual
     * time; a given until() ends the wait early.
     */
    private fun settle(until: () -> Boolean = { false }) {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
            Thread.sleep(20)
        }
    }

    private fun text(id: Int) = card.findViewById<TextView>(id).text.toString()
    private fun shown(id: Int) = card.findViewById<View>(id).visibility == View.VISIBLE

    private fun start() {
        val room = RoomServer.openRoom(RoomActivity.TOP_SID, RoomActivity.SUB_SID, HostServices.ROOM_ID, me)
        UgcServer.setGameCardItems(room, listOf("rank" to "段位", "position" to "位置"))
        val intent = Intent().putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC_SKILL.name)
            .putExtra(RoomActivity.EXTRA_UGC, true)
        activity = Robolectric.buildActivity(RoomActivity::class.java, intent).also { controller = it }.setup().get()
        settle()
        // the room is a team-up room of a game
        HostServices.templateManager.roomKind = "lorleno"
        // The kind and the game are set after the activity has settled, and before the card
        // component is added.
        GameCenterDispatcher.instance.updateRoomSubInfo(RoomSubInfo(gameId = game, title = "王者荣耀"))
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.findViewById<ViewGroup>(android.R.id.content).addView(container)
        val component = UGCLorleNoGameCardComponent()
        // commitNow adds the component at once, so requireView() on the next line has a view to
        // return.
        activity.supportFragmentManager.beginTransaction().add(container.id, component).commitNow()
        card = component.requireView()
        // The label shows the item's name with a colon appended, and its presence shows that the
        // room's items have loaded.
        settle { text(R.id.line_2_label) == "段位:" }
    }

    private fun select(index: Int, uid: Long, until: () -> Boolean) {
        EventCenter.getInstance().post(LorleNoRoomSeatCheckedEventArgs(index, uid))
        settle(until)
    }

    @Before
    fun setUp() {
        // Set before every test and cleared in tearDown, so the property never outlives a test.
        System.setProperty("env.uri", "Product")
        RoomServer.reset()
        GameCardServer.reset()
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        System.clearProperty("env.uri")
        HostServices.templateManager.ugc = false
        HostServices.templateManager.roomKind = "zensatra"
        // Clearing the sub info keeps this test's game from reaching later tests through the
        // shared dispatcher.
        GameCenterDispatcher.instance.updateRoomSubInfo(null)
    }

    @Test
    fun theSelectedUsersCardOfTheRoomsGameAndItsNickToCopy() {
        // The other user has two cards; only the one whose cardId equals the room's game is shown,
        // and the card with cardId 7 is ignored.
        GameCardServer.setCards(other, listOf(
            MyGameCard(cardId = 7, userCardId = 3, lastNickName = "别的游戏"),
            MyGameCard(cardId = game.toLong(), userCardId = 9, lastNickName = "峡谷之巅",
                items = listOf(MyGameCard.Item("position", "打野"), MyGameCard.Item("rank", "王者50星")),
                lastGameScreenshots = listOf(MyGameCard.Screenshot("https://img.example/1.png", 1),
                    MyGameCard.Screenshot("https://img.example/2.png", 1), MyGameCard.Screenshot("https://img.example/3.png", 0)))
        ))
        start()
        select(2, other) { text(R.id.nick) == "峡谷之巅" && text(R.id.game_img_count).isNotEmpty() }
        assertEquals("峡谷之巅", text(R.id.nick))
        assertEquals("王者50星", text(R.id.line_2_tv))
        assertEquals("位置:", text(R.id.line_3_label))
        assertEquals("打野", text(R.id.line_3_tv))
        // the two screenshots that passed the audit
        assertEquals("1/2", text(R.id.game_img_count))
        assertEquals(true, shown(R.id.content))

        card.findViewById<View>(R.id.copy).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy click puts the card's nick on the clipboard and toasts that it was copied.
        assertEquals("峡谷之巅", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("已复制昵称", ShadowToast.getTextOfLatestToast())

        // my own seat without a card of the room's game: the add prompt, which opens the add page
        select(0, me) { shown(R.id.empty) }
        assertEquals(false, shown(R.id.content))
        card.findViewById<View>(R.id.empty).performClick()
        // For the card's owner the prompt opens the add page, with the room's game as addCardId.
        assertEquals("https://hd-activity.example/astro/10000281/editGameCard?device=h5&fromRoom=1&addCardId=$game",
            shadowOf(activity.application).nextStartedActivity.dataString)
    }

    @Test
    fun onlyTheCardsOwnerAddsOrEditsItAndNotWhileItIsAudited() {
        GameCardServer.setCards(me, listOf(MyGameCard(cardId = game.toLong(), userCardId = 12, newCard = true, auditStatus = 0)))
        start()
        // another user's missing card: no prompt, and its click opens no page
        select(3, other) { text(R.id.nick) == "-" }
        // For another user with no card the nick is "-" and no prompt shows; the hidden prompt's
        // click starts nothing.
        assertEquals(false, shown(R.id.empty))
        card.findViewById<View>(R.id.empty).performClick()
        assertNull(shadowOf(activity.application).nextStartedActivity)

        // my new card under audit: the prompt, but a toast instead of the page
        select(0, me) { shown(R.id.empty) }
        // My new card has audit status 0, so the prompt shows but the click only toasts.
        card.findViewById<View>(R.id.empty).performClick()
        assertEquals("游戏名片审核中，通过后显示", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity.application).nextStartedActivity)

        // the audit refused it: the room's details come again (the card reloads), and the prompt
        // opens the card's edit page
        GameCardServer.setCards(me, listOf(MyGameCard(cardId = game.toLong(), userCardId = 12, newCard = true, auditStatus = 2)))
        // A room-detail event with the cached detail makes the card reload from GameCardServer,
        // which now returns the refused card.
        EventCenter.getInstance().post(roomdetail.RoomDetailInfoEvent2(HostServices.roomInfoApi.cachedRoomDetailInfo))
        // The selection moves to the other user and back to me, so the card is drawn again for me
        // with the reloaded data.
        select(3, other) { !shown(R.id.empty) }
        select(0, me) { shown(R.id.empty) }
        card.findViewById<View>(R.id.empty).performClick()
        // A refused card opens the edit page, carrying both the room's game and the card's
        // userCardId 12.
        assertEquals("https://hd-activity.example/astro/10000281/editGameCard?device=h5&fromRoom=1&editCardId=$game&userCardId=12",
            shadowOf(activity.application).nextStartedActivity.dataString)
    }
}
