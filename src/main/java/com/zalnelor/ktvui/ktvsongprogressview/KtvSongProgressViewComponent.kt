/*
 * Shows a song progress bar under the MV view in a KTV room. initialize inflates the layout,
 * constrains it and adds it through the view manager. onReady hides it, finds the bar, registers a
 * player listener and starts collecting two flows. While the local user sings, player callbacks
 * drive the bar and copy the position into Ktv.currentMs and Ktv.totalMs; otherwise parsed
 * order-song data drives it. The KTV state flow controls visibility and resets, and onReady relies
 * on initialize having set progressContainer.
 */
package com.zalnelor.ktvui.ktvsongprogressview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.ktv.view.ViewManagerHolder
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvlib.player.KtvPlayerListener
import com.zalnelor.ktvui.base.Ktv
import com.zalnelor.ktvui.base.KtvState
import com.zalnelor.view.arch.IViewHelper
import com.zalnelor.viewcomponent.BaseKtvViewComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import kotlinx.coroutines.flow.collectLatest

class KtvSongProgressViewComponent(private val viewHelper: IViewHelper) : BaseKtvViewComponent(viewHelper) {

    private var progressBar: ProgressBar? = null
    private var progressContainer: ViewGroup? = null
    override fun initialize() {
        super.initialize()
        // The base view is passed only for layout params, with attachToRoot false, so addView
        // below does the attaching.
        val itemView = LayoutInflater.from(viewHelper.curContext).inflate(R.layout.ktv_song_progress, ViewManagerHolder.viewManager?.baseView, false)
        // If the root is not a ViewGroup this leaves the container null, and every later step does
        // nothing.
        progressContainer = itemView as? ViewGroup
        progressContainer?.visibility = View.VISIBLE
        applyLayoutParams()
        ViewManagerHolder.viewManager?.addView(progressContainer, R.id.ktv_song_progress_view)
    }

    private fun applyLayoutParams() {
        val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        // Full parent width, with the bar's bottom edge aligned to the bottom of the MV view.
        layoutParams.bottomToBottom = R.id.ktv_mv_view
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        progressContainer?.layoutParams = layoutParams
    }

    override fun onReady() {
        super.onReady()
        // Stays hidden until the state flow reports PREPARE, MOBILE_SINGING or MOBILE_PAUSE.
        progressContainer?.visibility = View.INVISIBLE
        progressBar = progressContainer?.findViewById(R.id.pb_song);

        KtvLib.addPlayerListener(object : KtvPlayerListener {
            // Views are changed through post so the update runs on the UI thread.
            override fun onAudioFileVolume(level: Long, progress: Long, total: Long) {
                if (Ktv.isSelfSinging) {
                    Ktv.currentMs = progress
                    Ktv.totalMs = total
                    progressContainer?.post { updateProgress(this@KtvSongProgressViewComponent, total, progress) }
                }
            }

            override fun onAudioFileStateChange(state: Int, errorCode: Int) {
                // Only state 3 resets the bar, and its max is left unchanged.
                if (state == 3) {
                    progressContainer?.post { resetProgress(this@KtvSongProgressViewComponent) }
                }
            }
        })
        initViewModel()
    }

    private fun resetProgress(component: KtvSongProgressViewComponent) {
        component.progressBar?.progress = 0
    }

    private fun updateProgress(component: KtvSongProgressViewComponent, total: Long, progress: Long) {
        // Values are truncated to Int. For example, progress 30000 of total 240000 fills one
        // eighth of the bar.
        component.progressBar?.max = total.toInt()
        component.progressBar?.progress = progress.toInt()
    }

    /**
     * Both collectors run in the lifecycle scope and stay suspended while the owner is below
     * CREATED. A null viewModel means nothing is collected.
     */
    private fun initViewModel() {// 观察流式数据 进行分发
        with(viewHelper.lifeCycleOwner.lifecycleScope) {
            launchWhenCreated {
                viewModel?.ktvStateFlow?.collectLatest {
                    when (it) {
                        KtvState.PREPARE -> {
                            progressBar?.progress = 0
                            progressContainer?.visibility = View.VISIBLE
                        }
                        KtvState.MOBILE_SINGING, KtvState.MOBILE_PAUSE -> {
                            progressContainer?.visibility = View.VISIBLE
                        }
                        // UNKNOW leaves the bar's value and visibility as they are.
                        KtvState.UNKNOW -> {
                        }
                        else -> {
                            progressBar?.progress = 0
                            progressContainer?.visibility = View.INVISIBLE
                        }
                    }
                }
            }

            launchWhenCreated {
                viewModel?.orderSongFlow?.collectLatest {
                    // While self singing, the player listener owns the bar, so order-song updates
                    // are skipped here.
                    if (!Ktv.isSelfSinging) {
                        val audioSyncInfo = Ktv.parseAudioSyncInfo(it)
                        progressBar?.max = audioSyncInfo.totalMs.toInt()
                        progressBar?.progress = audioSyncInfo.currentMs.toInt()
                    }
                }
            }
        }
    }
}
