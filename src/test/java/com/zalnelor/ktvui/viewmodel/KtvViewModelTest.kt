/*
 * Drives the KTV player with generated silent WAV files, and feeds AudioFileStateHandler events in
 * directly, checking the global Ktv states and the view model's ktvStateFlow. The view model sits
 * in a store that the test owns. tearDown clears that store, releases KtvLib and resets Ktv, so
 * that no player, subscription or state outlives the test.
 */
package com.zalnelor.ktvui.viewmodel

import android.os.Looper
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvui.base.Ktv
import com.zalnelor.ktvui.base.KtvState
import com.zalnelor.ktvui.base.SongState
import androidx.lifecycle.ViewModelStore
import ktvtest.KtvTestHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/** The view model turns the KTV player's events into the room's KTV and song states. */
@RunWith(RobolectricTestRunner::class)
class KtvViewModelTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Writes a 44-byte RIFF header for 16-bit mono PCM at 44100 Hz, followed by zero samples. For
     * 1000 ms the data is 44100 * 2 * 1000 / 1000 = 88200 bytes, and the RIFF size field is 36 +
     * 88200.
     */
    private fun wav(name: String, ms: Int): String {
        val data = 44100 * 2 * ms / 1000
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(44100).putInt(88200).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(data)
        return File(folder.root, name).apply { writeBytes(header.array() + ByteArray(data)) }.path
    }

    private val store = ViewModelStore()

    @After
    fun tearDown() {
        store.clear()
        KtvLib.release()
        Ktv.reset()
    }

    @Test
    fun playerEventsDriveTheSingersStates() {
        val vm = KtvTestHost.viewModel(store)
        // Makes the signed-in user the singer, so the player's events map to the MOBILE_ states
        // asserted below.
        Ktv.singerUid = KtvLib.getLoginUid()
        KtvLib.createPlayer()

        KtvLib.play(wav("acc_1.wav", 1000), wav("1.wav", 1000))
        assertEquals(KtvState.MOBILE_SINGING, Ktv.ktvState)
        assertEquals(SongState.PLAYING, Ktv.songState)

        KtvLib.pause()
        assertEquals(KtvState.MOBILE_PAUSE, Ktv.ktvState)
        assertEquals(SongState.PAUSE, Ktv.songState)

        KtvLib.resumePlayer()
        assertEquals(KtvState.MOBILE_SINGING, Ktv.ktvState)

        // Idling for 1500 ms lets the 1000 ms files run out, which ends the song and also pushes
        // END into the flow's replay cache.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(KtvState.END, Ktv.ktvState)
        assertEquals(KtvState.END, vm.ktvStateFlow.replayCache.last())
    }

    @Test
    fun stopClearsTheSongAndAnErrorEventToo() {
        val vm = KtvTestHost.viewModel(store)
        AudioFileStateHandler(2, 0, vm).run()
        AudioFileStateHandler(3, 0, vm).run()
        assertEquals(SongState.NONE, Ktv.songState)

        // Starts again from the state that (2, 0) sets before trying the other two events.
        AudioFileStateHandler(2, 0, vm).run()
        AudioFileStateHandler(7, 1, vm).run()
        assertEquals("a progress calibration is no error", SongState.PLAYING, Ktv.songState)
        AudioFileStateHandler(4, 1, vm).run()
        assertEquals(SongState.NONE, Ktv.songState)
    }
}
