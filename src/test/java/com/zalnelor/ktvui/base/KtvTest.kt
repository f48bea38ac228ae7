/*
 * Checks Ktv's per-line scoring and the round trip of its audio sync JSON. setUp clears earlier
 * scores, fixes the scoring config and collects, in order, every score that the line listener
 * reports. tearDown removes the listener and resets Ktv, whose state is global and would otherwise
 * carry into the next test.
 */
package com.zalnelor.ktvui.base

import com.yy.ktvscore.ScoreInfo
import com.zalnelor.ktvprotocol.bean.SingConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Line scoring and the sync JSON of the global KTV state. */
class KtvTest {
    private val scores = ArrayList<Int>()

    @Before
    fun setUp() {
        Ktv.resetScores()
        // baseScore = maxBaseScore, so the random base is always 40.
        Ktv.setSingConfig(SingConfig(40, 40, 10, 0, 1))
        Ktv.setLineScoreListener(object : NewLineScoreListener {
            override fun onNewLineScore(score: Int) {
                scores.add(score)
            }
        })
    }

    @After
    fun tearDown() {
        Ktv.setLineScoreListener(null)
        Ktv.reset()
    }

    @Test
    fun sungLineScoresBasePlusSdkShareOfTheRest() {
        Ktv.markLineMicOpen(1)
        assertTrue(Ktv.updateLineScore(ScoreInfo(1, 60, 0)))
        // 40 + 60 * (100 - 40) / 100
        assertEquals(listOf(76), scores)
        // currentScore is the running average formatted to one decimal, so the expected value goes
        // through the same String.format.
        assertEquals(String.format("%.1f", 76f), Ktv.currentScore)
        assertEquals(1, Ktv.preLineNum)
        assertEquals(76, Ktv.preLineScore)
    }

    @Test
    fun lineScoringRules() {
        assertFalse("line 0 is never scored", Ktv.updateLineScore(ScoreInfo(0, 90, 0)))
        Ktv.markLineMicOpen(1)
        Ktv.updateLineScore(ScoreInfo(1, 60, 0))
        assertFalse("a line is scored once", Ktv.updateLineScore(ScoreInfo(1, 99, 0)))
        // mic closed during line 2: the line counts 0, and the average divides by the line number
        assertTrue(Ktv.updateLineScore(ScoreInfo(2, 80, 0)))
        // After two lines the average is (76 + 0) / 2 = 38.
        assertEquals(String.format("%.1f", 38f), Ktv.currentScore)
        // an SDK score at or below minSdkScore takes the invalid base: 0 + 8 * 100 / 100
        Ktv.markLineMicOpen(3)
        Ktv.updateLineScore(ScoreInfo(3, 8, 0))
        assertEquals(listOf(76, 0, 8), scores)
    }

    @Test
    fun syncJsonCarriesTheSingersStateToAListener() {
        Ktv.currentSongId = 12
        Ktv.currentOrderId = 34L
        Ktv.songName = "Song"
        Ktv.singerUid = 56L
        Ktv.currentMs = 7000L
        Ktv.totalMs = 90000L
        Ktv.currentScore = "81.5"
        Ktv.ktvState = KtvState.MOBILE_SINGING
        val json = Ktv.toAudioSyncInfoJson()

        // The JSON is taken before the reset, so everything the listener and the asserts see
        // afterwards comes only from parsing it.
        Ktv.reset()
        val states = ArrayList<KtvState>()
        Ktv.ktvStateListener = object : KtvStateListener {
            override fun onKtvStateChange(state: KtvState) {
                states.add(state)
            }
        }
        Ktv.updateAudioSyncInfo(Ktv.parseAudioSyncInfo(json))

        // The parsed state is reported exactly once.
        assertEquals(listOf(KtvState.MOBILE_SINGING), states)
        assertEquals(12, Ktv.currentSongId)
        assertEquals(34L, Ktv.currentOrderId)
        assertEquals(56L, Ktv.singerUid)
        assertEquals(7000L, Ktv.currentMs)
        assertEquals("81.5", Ktv.currentScore)
    }
}
