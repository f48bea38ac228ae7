package com.zalnelor.ktvui

import host.ClosesRooms
import ktvtest.waitFor
import android.os.Looper
import com.zalnelor.ktvui.base.Ktv
import com.zalnelor.ktvui.viewmodel.KtvViewModel
import com.zalnelor.ktvlib.utils.FileDownloader
import ktvserver.KtvSongServer
import ktvtest.KtvTestHost
import androidx.lifecycle.ViewModelProvider
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Ordering a song through the view model of the KtvFragment that KtvSeatContainerComponent placed
 * in a started KTV room reaches the song server, whose list broadcast updates the
 * room's ordered list; the panel then downloads the singer's files into the song cache.
 */
@RunWith(RobolectricTestRunner::class)
class OrderAndDownloadTest {
    @get:org.junit.Rule
    val rooms = ClosesRooms()

    private val server = KtvSongServer(KtvTestHost.proto)

    @Before
    fun setUp() {
        // the panel's prepare countdown waits on a test clock that stays put, so the song does not
        // start (once it plays, the pitch line keeps the looper from ever idling)
        RxJavaPlugins.setComputationSchedulerHandler { TestScheduler() }
        val lyric = "<lyric><line><tone start=\"1000\" end=\"1500\" pitch=\"60\">你</tone></line></lyric>"
        val audio = ByteArray(4000) { (it % 7).toByte() }
        server.addSong(KtvSongServer.Song(1, "Song", "Singer",
            mapOf("1.xml" to lyric.toByteArray(), "1.mp3" to audio, "acc_1.mp3" to audio)))
        server.start(18688)
        KtvTestHost.start(ktv = true)
    }

    @After
    fun tearDown() {
        server.stop()
        KtvTestHost.stop()
        Ktv.reset()
        RxJavaPlugins.reset()
    }


    @Test
    fun orderedSongArrivesByBroadcastAndItsFilesDownload() {
        val vm = ViewModelProvider(KtvTestHost.ktvFragment())[KtvViewModel::class.java]
        // the ordered list that the room's start asked for lands first, so that its empty reply
        // doesn't overwrite the order's list (as KtvFragmentTest settles)
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        vm.orderSong(100L, 200L, 1)
        waitFor { Ktv.orderedSongInfoList.isNotEmpty() }
        val order = Ktv.orderedSongInfoList.first()
        assertEquals(KtvTestHost.UID, order.singerUid)
        assertTrue(Ktv.hasSingingSong)

        // the container's KtvFragment downloads the singer's files as the order comes in
        waitFor { SongStateManager.getSongStates(true)["1"]?.songResourceState == SongResourceState.READING }
        var root: String? = null
        SongStateManager.getSongRootPath(true, "1", order, object : SongReadyListener {
            override fun onSongReady(songId: String, rootPath: String) {
                root = rootPath
            }
        })
        assertTrue(SongStateManager.findLyricFile(root!!).endsWith("1.xml"))
        assertTrue(SongStateManager.getMusicPath(root!!, 2).endsWith("acc_1.mp3"))
        assertTrue(SongStateManager.getMusicPath(root!!, 1).endsWith("/1.mp3"))
    }

    @Test
    fun aFileTheServerDoesNotHaveIsNotSavedAsDownloaded() {
        var saved = false
        val failed = java.util.concurrent.CountDownLatch(1)
        FileDownloader.getInstance().download(listOf("http://localhost:18688/web/ktv/files/1/none.xml"), "missing",
            object : FileDownloader.DownloadListener {
                override fun onSuccess(file: java.io.File) {
                    saved = true
                }

                override fun onProgress(progress: Int) {}
            }) { failed.countDown() }
        assertTrue(failed.await(5, java.util.concurrent.TimeUnit.SECONDS))
        assertFalse(saved)
        assertFalse(java.io.File(com.zalnelor.ktvlib.KtvLib.context!!.cacheDir, "missing/none.xml").exists())
    }
}
