/*
 * Places PcSendGameCardComponent in a container added to a started PC base room and checks its
 * button. The send dialog opens only for a signed-in user. A sent card starts a ten-second
 * countdown on the button and dims it, and the button hides while the chat input shows. setUp
 * commits the fragment synchronously so the button can be found at once. Teardown signs the test
 * user back in, because a test signs in 0.
 */
package com.yy.dreamer.baseroom.common.gamecard

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.duowan.mobile.dispatcher.model.RoomType
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.ui.components.channelchat.ChannelChatEmotionComponent
import host.HostServices
import host.RoomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import roomserver.RoomServer
import java.time.Duration

/**
 * The PC room's game-card button in a started PC base room. Nothing in the tree places it (the
 * host's template does), so the test puts it in a container of the room screen.
 */
@RunWith(RobolectricTestRunner::class)
class PcSendGameCardComponentTest {

    private lateinit var controller: ActivityController<RoomActivity>
    private val activity get() = controller.get()

    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private lateinit var button: TextView

    private fun sendDialog() = activity.supportFragmentManager.findFragmentByTag("ChannelSendGameCardComponent") as DialogFragment?

    @Before
    fun setUp() {
        RoomServer.reset()
        val intent = Intent(RuntimeEnvironment.getApplication(), RoomActivity::class.java)
            .putExtra(RoomActivity.EXTRA_DISPLAY_TYPE, RoomDisplayType.PC.name)
            .putExtra(RoomActivity.EXTRA_ROOM_TYPE, RoomType.ROOM_BASE.value)
        controller = Robolectric.buildActivity(RoomActivity::class.java, intent).setup()
        idle(500)
        // A generated id lets the fragment transaction target the new container.
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.findViewById<android.view.ViewGroup>(android.R.id.content).addView(container)
        val component = PcSendGameCardComponent()
        // commitNow creates the component's view before requireView is called.
        activity.supportFragmentManager.beginTransaction().add(container.id, component).commitNow()
        button = component.requireView().findViewById(R.id.pc_send_game_card)
        // Every test starts after a GameCardResultEvent(true) has been posted and run.
        EventCenter.getDefault().post(gamecardstate.GameCardResultEvent(true))
        idle()
    }

    @After
    fun tearDown() {
        LoginUserHolder.signIn(HostServices.TEST_UID)
        controller.pause().stop().destroy()
    }

    @Test
    fun sentCardCoolsTheButtonDownAndTheSendDialogNeedsASignedInUser() {
        // With uid 0 signed in, a tap opens no send dialog.
        LoginUserHolder.signIn(0L)
        button.performClick()
        idle()
        assertNull(sendDialog())

        LoginUserHolder.signIn(HostServices.TEST_UID)
        button.performClick()
        idle()
        // Tapping the dialog's root view sends the card and closes the dialog.
        sendDialog()!!.requireView().performClick()
        idle()
        assertNull(sendDialog())
        // The countdown starts at 10 s and dims the button to 0.15 alpha.
        assertEquals("游戏名片 10s", button.text.toString())
        assertEquals(0.15f, button.alpha)

        idle(4_500)
        // After 4.5 s the label shows 6, so the remaining 5.5 s is rounded up.
        assertEquals("游戏名片 6s", button.text.toString())
        button.performClick()
        idle()
        assertNull(sendDialog())
        // A tap during the countdown shows the wait-and-retry toast instead of the dialog.
        assertEquals("发送太快啦，请等待一会后重试", ShadowToast.getTextOfLatestToast())

        idle(6_000)
        // At 10.5 s the countdown has ended and the plain label is back.
        assertEquals("游戏名片", button.text.toString())
        button.performClick()
        idle()
        assertNotNull(sendDialog())
    }

    @Test
    fun buttonHidesWhileTheChatInputShows() {
        ChannelChatEmotionComponent.openInput(activity, autoEmotion = true)
        idle(500)
        // Opening the input hides the button.
        assertEquals(View.GONE, button.visibility)
        (activity.supportFragmentManager.findFragmentByTag("ChatEmotionHalfDialog") as DialogFragment).dismissAllowingStateLoss()
        idle()
        Thread.sleep(400) // the input tells that it closed 200 ms after its view goes
        // Runs what the input's delayed close notice posted to the main looper.
        idle()
        assertEquals(View.VISIBLE, button.visibility)
    }
}
