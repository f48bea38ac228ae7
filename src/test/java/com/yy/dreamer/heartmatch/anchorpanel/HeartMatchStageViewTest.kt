/*
 * Builds a HeartMatchStageView on a plain activity and sets its receptionist flag, phase and
 * countdown directly, with no model or server behind it. The three callbacks append to one list,
 * which records the order of action clicks (by phase name), add-time and end-round. The tests read
 * button visibility, the timer text and the progress bar after each phase change and after
 * advancing the main looper.
 */
package com.yy.dreamer.heartmatch.anchorpanel

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The stage panel: each phase's tab, progress and countdown, and the receptionist's buttons, which
 * a guest doesn't get.
 */
@RunWith(RobolectricTestRunner::class)
class HeartMatchStageViewTest {

    /**
     * JUnit makes a new instance per test, so each test gets a fresh activity and view.
     */
    private val stage = HeartMatchStageView(Robolectric.buildActivity(Activity::class.java).setup().get())
    private val action = stage.findViewById<TextView>(R.id.heart_match_action)
    private val timer = stage.findViewById<TextView>(R.id.heart_match_timer)
    private val add = stage.findViewById<View>(R.id.heart_match_btn_add)
    private val power = stage.findViewById<View>(R.id.heart_match_btn_power)
    private val clicks = mutableListOf<String>()

    init {
        // The action callback receives the current phase; its name is what gets recorded.
        stage.onActionClick = { clicks += it.name }
        stage.addTimeAction = { clicks += "addTime" }
        stage.endRoundAction = { clicks += "endRound" }
    }

    private fun shown(view: View) = view.visibility == View.VISIBLE

    @Test
    fun receptionistGetsEachPhaseButton() {
        stage.setReceptionist(true)
        stage.phase = HeartMatchPhase.SEAT_MATCH
        assertEquals("下一环节", action.text.toString())
        action.performClick()

        // The countdown is set before the phase is switched to FATE_CHALLENGE, where it starts
        // running.
        stage.setCountdownSeconds(65)
        stage.phase = HeartMatchPhase.FATE_CHALLENGE
        assertEquals(listOf(false, true, true), listOf(shown(action), shown(add), shown(power)))
        assertEquals("01:05", timer.text.toString())
        // Two seconds of looper time take 65 down to 63, shown as 01:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("01:03", timer.text.toString())
        // The progress for FATE_CHALLENGE is compared exactly as a float.
        assertEquals(0.4f, stage.findViewById<HeartMatchProgressBar>(R.id.heart_match_progress).progress)
        add.performClick()
        power.performClick()

        stage.phase = HeartMatchPhase.ANNOUNCE_RESULT
        assertEquals("关系确认", action.text.toString())
        action.performClick()
        stage.phase = HeartMatchPhase.LOVE_WITNESS
        assertEquals("结束本轮", action.text.toString())
        action.performClick()
        // Each click reached its callback once, in order, and each action click carries the phase
        // current at that moment.
        assertEquals(listOf("SEAT_MATCH", "addTime", "endRound", "ANNOUNCE_RESULT", "LOVE_WITNESS"), clicks)
    }

    @Test
    fun guestGetsNoButtons() {
        stage.setReceptionist(false)
        HeartMatchPhase.values().forEach { phase ->
            stage.phase = phase
            // The phase name is the assertion message, so a failure names the phase.
            assertEquals(phase.name, listOf(false, false, false), listOf(shown(action), shown(add), shown(power)))
        }
    }

    @Test
    fun challengeCountdownEndsForGood() {
        stage.setCountdownSeconds(1)
        stage.phase = HeartMatchPhase.FATE_CHALLENGE
        // Two seconds past a one-second countdown stops at 00:00 and goes no lower.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("00:00", timer.text.toString())
        // Once the challenge has run out, the result phase shows no countdown until a new one is set.
        stage.phase = HeartMatchPhase.ANNOUNCE_RESULT
        assertEquals(View.GONE, timer.visibility)
    }
}
