package com.yy.ktvscore

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.math.PI
import kotlin.math.sin

/**
 * The scorer (libktvscore, built from stubs/native) scores recorded audio against the song's tones.
 * Under Robolectric, as the panel's tests: a JVM loads a native library into one class loader only.
 */
@RunWith(RobolectricTestRunner::class)
class KTVScoreTest {
    @get:Rule
    val folder = TemporaryFolder()

    /** 10 ms of a 16-bit mono sine at [hz], 44.1 kHz, starting at sample [from]. */
    private fun frame(hz: Double, from: Int) = ByteArray(882).also { bytes ->
        for (i in 0 until 441) {
            val v = (8000 * sin(2 * PI * hz * (from + i) / 44100)).toInt()
            bytes[2 * i] = v.toByte()
            bytes[2 * i + 1] = (v shr 8).toByte()
        }
    }

    @Test
    fun lineInTuneScoresHighAndLineOffTuneScoresZero() {
        // line 1 holds A4 (MIDI 69), line 2 holds C5 (MIDI 72); the singer sings A4 throughout
        val prc = File(folder.root, "song.prc").apply { writeText("[0,1000]<0,1000,69>\n[1000,1000]<0,1000,72>\n") }
        val logs = ArrayList<String>()
        val score = KTVScore(null, prc.path, KTVScore.PITCH_FILE_TYPE.PITCH_LRC, 44100, 1) { logs.add(it) }
        val reports = ArrayList<ScoreInfo>()
        score.setKTVScoreListener { reports.add(it) }
        score.start()
        for (ms in 0..2000 step 10) {
            score.pullAudioData(frame(440.0, ms * 441 / 10), 0, 882, ms)
        }
        score.stop()
        score.destroy()

        assertTrue(logs.single().endsWith("2 lines, 2 tones"))
        val lines = reports.filter { it.preLineNum > 0 }.distinctBy { it.preLineNum }
        assertEquals(listOf(1, 2), lines.map { it.preLineNum })
        assertTrue("line 1 scored ${lines[0].preLineScore}", lines[0].preLineScore >= 90)
        assertEquals(0, lines[1].preLineScore)
        assertEquals(69, reports.first { it.pitch > 0 }.pitch)
    }
}
