/*
 * Shows a skip panel below the beat view while the local user sings, offering to jump past a
 * song's intro or its ending. initialize inflates the panel hidden and adds it to the shared view
 * manager, and onReady binds its views and starts two collectors on the view model. One collector
 * resets and hides the panel whenever the state is not a singing state. The other reads each
 * playback sync update and picks the label, click action and visibility. The close button only
 * sets skipClicked, which the sync collector reads.
 */
package com.zalnelor.ktvui.ktvskipintroview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import app.ktv.view.ViewManagerHolder

import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvui.base.Ktv
import com.zalnelor.ktvui.base.KtvState
import com.zalnelor.view.arch.IViewHelper
import com.zalnelor.viewcomponent.BaseKtvViewComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R

import kotlinx.coroutines.flow.collectLatest

class KtvSkipIntroViewComponent(private val viewHelper: IViewHelper) : BaseKtvViewComponent(viewHelper) {

    override fun initialize() {
        super.initialize()
        // Inflated with attachToRoot false so the view manager can add it under its own id; the
        // cast is nullable, so later access uses safe calls.
        rootView = LayoutInflater.from(viewHelper.curContext)
            .inflate(R.layout.ktv_skip_intro, ViewManagerHolder.viewManager?.baseView, false) as? ViewGroup
        rootView?.visibility = View.INVISIBLE
        applyLayoutParams()
        ViewManagerHolder.viewManager?.addView(rootView, R.id.ktv_skip_intro_view)
    }

    private fun applyLayoutParams() {
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // Anchors the panel under the beat view and to the parent's start edge, since 0 is
        // ConstraintLayout's parent id.
        params.topToBottom = R.id.ktv_beat_view
        params.startToStart = 0
        rootView?.layoutParams = params
    }

    override fun onReady() {
        super.onReady()
        // These lookups depend on initialize having set rootView first.
        skipText = rootView?.findViewById(R.id.tv_skip)
        closeButton = rootView?.findViewById(R.id.iv_close)
        closeButton?.setOnClickListener { onCloseClicked(it) }
        initViewModel()
    }

    private fun onCloseClicked(view: View) {
        // Doesn't hide the panel; the next sync update sees the flag and keeps it invisible.
        skipClicked = true
    }

    private var rootView: ViewGroup? = null
    private var skipText: TextView? = null
    private var closeButton: ImageView? = null

    private var skipClicked = false

    private fun initViewModel() {
        val lifecycleScope = viewHelper.lifeCycleOwner.lifecycleScope
        // launchWhenCreated suspends collection while the lifecycle is below CREATED, and
        // collectLatest cancels a pending handler when a newer value arrives.
        lifecycleScope.launchWhenCreated {
            viewModel?.ktvStateFlow?.collectLatest {
                when (it) {
                    KtvState.MOBILE_SINGING, KtvState.PC_SINGING -> {}
                    else -> {
                        skipClicked = false
                        // Leaving a singing state also turns singing off.
                        Ktv.setSingEnabled(false)
                        rootView?.visibility = View.INVISIBLE
                    }
                }
            }
        }
        lifecycleScope.launchWhenCreated {
            viewModel?.orderSongFlow?.collectLatest {
                // Updates are ignored unless the local user is the singer.
                if (Ktv.isSelfSinging) {
                    val info = Ktv.parseAudioSyncInfo(it)
                    val curTimeMills = info.currentMs
                    val duration = info.totalMs
                    val micLine = Ktv.micLineIndex
                    val preLine: Int = Ktv.preSingLine
                    // Example: micLine 15000 and position 5000 give 5000 ≤ 12000 and 15000 >
                    // 10000, so the intro label shows, and a click seeks to 12000.
                    if (curTimeMills <= micLine - 3000) {
                        // An intro of 10 s or less gets no skip offer.
                        if (micLine <= 10 * 1000) {
                            rootView?.visibility = View.INVISIBLE
                        } else {
                            skipText?.text = "跳过前奏"
                            skipText?.setOnClickListener {
                                KtvLib.getBizApi()?.skipStartClick()
                                Ktv.setSingEnabled(true)
                                // Keeps the seek target from going negative.
                                if (micLine - 3000 > 0) {
                                    KtvLib.seekTo((micLine - 3000).toLong())
                                    viewModel?.skipMusicStartTime(micLine.toLong())
                                }
                            }
                            if (skipClicked) {
                                rootView?.visibility = View.INVISIBLE
                            } else {
                                rootView?.visibility = View.VISIBLE
                            }
                        }
                    } else if (curTimeMills <= preLine) {
                        skipClicked = false
                        rootView?.visibility = View.INVISIBLE
                    } else {
                        // An ending of 5 s or less is not offered.
                        if (duration - preLine <= 5 * 1000) {
                            rootView?.visibility = View.INVISIBLE
                        } else {
                            // Example: duration 200000, preLine 180000 and position 184000 give
                            // 20000 > 5000 and 4000 ≥ 3000, so the ending label shows. For the
                            // first 3 s after preLine the panel is left as it was.
                            if (curTimeMills - preLine >= 3 * 1000) {
                                skipText?.text = "跳过结尾"
                                skipText?.setOnClickListener {
                                    KtvLib.getBizApi()?.skipEndClick()
                                    viewModel?.resetPlayback()
                                }
                                if (skipClicked) {
                                    rootView?.visibility = View.INVISIBLE
                                } else {
                                    rootView?.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                }
            }
        }
    }


}
