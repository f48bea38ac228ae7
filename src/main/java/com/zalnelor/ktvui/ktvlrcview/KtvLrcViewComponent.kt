/*
 * Shows a karaoke lyrics panel for the current song, driven by three view-model flows. initialize
 * inflates a hidden container and anchors it above the song operation view. onReady then looks up
 * the lyrics view, starts the flow collectors and registers a song-ready callback, so initialize
 * must run first. The collectors set visibility, reset the view and resync its position. Lyric
 * loading is started from sync updates, the PLAYING state and song-ready callbacks, and every path
 * ends in loadLrcFile, which the loading flag lets run only once until an idle state clears it.
 */
package com.zalnelor.ktvui.ktvlrcview

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zalnelor.ktvlib.utils.SongIdParser
import com.zalnelor.ktvui.SongReadyListener
import com.zalnelor.ktvui.SongStateManager
import com.zalnelor.ktvui.base.Ktv
import com.zalnelor.ktvui.base.KtvState
import com.zalnelor.ktvui.base.SongState
import com.zalnelor.view.arch.IViewHelper
import com.zalnelor.viewcomponent.BaseKtvViewComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import kotlinx.coroutines.flow.collectLatest
import elvolio.ElvoLio
import lrc.LrcParser
import app.ktv.view.ViewManagerHolder
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class KtvLrcViewComponent(viewHelper: IViewHelper): BaseKtvViewComponent(viewHelper) {
    companion object

    private val viewHelper6 = viewHelper
    private var container: ViewGroup? = null
    private var lyricsView: ManyLyricsView? = null
    /**
     * Set by the first loadLrcFile call for a song and cleared only by NONE, PREPARE or END ktv
     * states or by SongState.NONE. While it is true, loadLrcBySongId returns at once and
     * loadLrcFile does nothing.
     */
    private val loading = AtomicBoolean(false)
    /**
     * Position in ms the lyrics were last seeked to; -1 means no sync yet, which forces the next
     * MOBILE_SINGING update to seek.
     */
    private var curAudioSyncTime = -1L

    /**
     * Global callback: it drops reports whose parsed id differs from Ktv.currentSongId, and
     * ignores empty root paths.
     */
    private fun registerSongReadyListner() {
        SongStateManager.addSongReadyCallback(object : SongReadyListener {
            override fun onSongReady(songId: String, rootPath: String) {
                val recvSongId = SongIdParser.parse(songId)
                if (recvSongId != Ktv.currentSongId) {
                    return
                }
                if (rootPath.isNotEmpty()) {
                    loadLrcFile(rootPath)
                }
            }
        })
    }

    private fun initViewModel() {
        val scope = viewHelper6.lifeCycleOwner.lifecycleScope
        scope.launchWhenCreated {
            // collectLatest cancels the handling of the previous state when a newer one arrives.
            viewModel?.ktvStateFlow?.collectLatest {
                val ktvState = it
                ElvoLio.d("KtvLrcViewComponent", "ktvState: $ktvState")
                when (ktvState) {
                    // Idle states hide and wipe the view and clear the loading flag, so the next
                    // song's lyrics can load.
                    KtvState.NONE, KtvState.PREPARE, KtvState.END -> {
                        container?.visibility = View.INVISIBLE
                        lyricsView?.reset()
                        lyricsView?.clear()
                        loading.compareAndSet(true, false)
                        curAudioSyncTime = -1
                    }
                    KtvState.MOBILE_SINGING -> {
                        container?.visibility = View.VISIBLE
                        ElvoLio.i("KtvLrcViewComponent", "view visible")
                    }
                    KtvState.MOBILE_PAUSE -> {
                        lyricsView?.pause()
                    }
                    // UNKNOW leaves visibility and lyrics as they are.
                    KtvState.UNKNOW -> {}
                    else -> {
                        container?.visibility = View.INVISIBLE
                        ElvoLio.i("KtvLrcViewComponent", "view INVISIBLE")
                    }
                }
            }
        }

        scope.launchWhenCreated {
            viewModel?.orderSongFlow?.collectLatest {
                val audioSyncInfo = Ktv.parseAudioSyncInfo(it)
                val currentMs = audioSyncInfo.currentMs
                val songId = Ktv.currentSongId
                // Runs on every sync update, but after the first load the loading flag makes it
                // return at once.
                loadLrcBySongId(songId)
                val ktvState = audioSyncInfo.ktvState
                if (ktvState == KtvState.MOBILE_SINGING) {
                    // resync the lyrics only when they drift more than a second or were reset
                    if (Math.abs(currentMs - curAudioSyncTime) > 1000 || curAudioSyncTime < 0) {
                        // Example: with 5000 stored, an update at 5800 differs by 800 and is
                        // ignored; one at 6200 differs by 1200 and seeks to 6200.
                        curAudioSyncTime = currentMs
                        lyricsView?.seekTo(curAudioSyncTime.toInt())
                        ElvoLio.d("KtvLrcViewComponent", "onAudioSync: play curAudioSyncTime=$curAudioSyncTime")
                    }
                }
            }
        }

        scope.launchWhenCreated {
            viewModel?.songStateFlow?.collectLatest {
                // Song state changes are handled only while the local user is singing.
                if (Ktv.isSelfSinging == false) {
                    return@collectLatest
                }

                val songState = it
                ElvoLio.i("KtvLrcViewComponent", "onSongStateChange: $songState")
                when (songState) {
                    SongState.NONE -> {
                        curAudioSyncTime = -1
                        ElvoLio.i("KtvLrcViewComponent", "view INVISIBLE")
                        container?.visibility = View.INVISIBLE
                        lyricsView?.clear()
                        loading.compareAndSet(true, false)
                    }
                    SongState.PLAYING -> {
                        container?.visibility = View.VISIBLE
                        ElvoLio.i("KtvLrcViewComponent", "view visible")
                        loadLrcBySongId(Ktv.currentSongId)
                    }
                    SongState.PAUSE -> {
                        // Clearing the sync time makes the next MOBILE_SINGING update seek
                        // whatever the drift.
                        curAudioSyncTime = -1
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Only reads the flag, so two calls before any load can both request the root path;
     * loadLrcFile's compareAndSet still lets just one of them parse.
     */
    private fun loadLrcBySongId(songId: Int) {
        if (loading.get()) {
            return
        }

        // The callback may report a different song, so it is checked against the current id before
        // loading.
        SongStateManager.getSongRootPath(Ktv.isSelfSinging, songId.toString(), viewModel?.findOrderedSongById(songId), object : SongReadyListener {
            override fun onSongReady(songId: String, rootPath: String) {
                val recvSongId = SongIdParser.parse(songId)
                if (recvSongId != Ktv.currentSongId) {
                    return
                }
                if (rootPath.isNotEmpty()) {
                    loadLrcFile(rootPath)
                }
            }
        })
    }



    /**
     * Full width, with the bottom anchored to the top of the song operation view; at density 3 the
     * 30 margin becomes 90 px.
     */
    private fun layoutContainer() {
        val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.bottomToTop = R.id.ktv_song_operation_view
        val scale = Resources.getSystem().displayMetrics.density
        layoutParams.bottomMargin = (30f*scale).toInt()
        container?.layoutParams = layoutParams
    }

    override fun initialize() {
        super.initialize()
        val layoutInflater = LayoutInflater.from(viewHelper6.curContext)
        // Inflated with attachToRoot false, so the layout params set by layoutContainer are the
        // ones used when viewManager adds it.
        container = layoutInflater.inflate(R.layout.ktv_lrc, ViewManagerHolder.viewManager?.baseView, false) as? ViewGroup
        container?.setVisibility(View.INVISIBLE)
        layoutContainer()
        ViewManagerHolder.viewManager?.addView(container, R.id.ktv_lrc_view)
    }

    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        super.onDestroy(lifecycleOwner)
        lyricsView?.release()
        lyricsView?.reset()
    }

    override fun onReady() {
        super.onReady()
        container?.visibility = View.INVISIBLE
        // Done here rather than in initialize; the collectors started next rely on this reference.
        lyricsView = container?.findViewById<ManyLyricsView>(R.id.manyLyricsView)
        initViewModel()
        registerSongReadyListner()
    }

    fun loadLrcFile(rootPath: String) {
        ElvoLio.i("KtvLrcViewComponent", "realLoadLrcFile rootPath: $rootPath")
        // The flag stays true even if parsing yields no lines, so a failed load is not retried
        // until a reset state.
        if (loading.compareAndSet(false, true)) {
            val lryicPath = SongStateManager.findLyricFile(rootPath)
            val lrcReader = LrcParser()
            lrcReader.load(File(lryicPath))
            val lyricsInfo = lrcReader.parse()
            if (lyricsInfo != null) {
                var lines = lyricsInfo.lines
                if (lines != null && lines.size > 0) {
                    // Stores the first line's start time and the last line's end time in Ktv; a
                    // missing line falls back to 0.
                    Ktv.micLineIndex = lines[0]?.startTime ?: 0
                    Ktv.preSingLine = lines[lines.size -1]?.endTime ?: 0
                    ElvoLio.d("KtvLrcViewComponent", "开始时间=${Ktv.micLineIndex},结束时间=${Ktv.preSingLine}")
                }
            }
            // 240 dp in pixels, e.g. 480 px at density 2.
            val textMaxWidth = 240f * Resources.getSystem().displayMetrics.density
            lyricsView?.setTextMaxWidth(textMaxWidth)
            lyricsView?.setLyricsReader(lrcReader)
        }
    }

    /**
     * Has no effect if called before onReady, since lyricsView is still null then.
     */
    fun setLineNumberListener(listener: ManyLyricsView.LineNumberListener) {
        lyricsView?.setOnLineNumberChangeListener(listener)
    }
}
