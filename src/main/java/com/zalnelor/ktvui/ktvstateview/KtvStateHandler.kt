/*
 * Maps each KtvState onto the status panel: the root stays visible and at most one of the idle,
 * prepare, download and summary panels is shown, while states outside the listed ones hide the
 * root entirely. Some states also start work on the component. NONE scrolls the subtitle list.
 * PREPARE starts the readiness countdown and the vibration. DOWNLOAD starts fetching song
 * resources. END renders Ktv.singResult. isPlaying is cleared by every state except END, which
 * sets it as a latch, so one result is rendered only once until some other state arrives.
 */
package com.zalnelor.ktvui.ktvstateview

import android.view.View
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvprotocol.bean.SingResult
import com.zalnelor.ktvui.base.Ktv
import com.zalnelor.ktvui.base.KtvState
import com.zalnelor.ktvui.utils.AnimationHelper
import com.zalnelor.ktvui.utils.TitleTruncator
import elvolio.ElvoLio

/**
 * Suspending because it runs inside collectLatest on the state flow, so a newer state cancels this
 * call if it is still suspended.
 */
internal suspend fun KtvStateViewComponent.handleKtvState(ktvState: KtvState) {
    ElvoLio.i("KtvStateViewComponent", "ktvState: " + ktvState.name)
    when (ktvState) {
        // Idle state: only the idle panel is shown, and it is the only branch that starts subtitle
        // auto-scrolling; every other listed branch stops it.
        KtvState.UNKNOW, KtvState.NONE -> {
            this?.isPlaying = false
            if (this?.rootView != null) {
                this.rootView?.visibility = View.VISIBLE
            }
            if (this?.rootNone != null) {
                this.rootNone?.visibility = View.VISIBLE
            }
            if (this?.rootPrepare != null) {
                this.rootPrepare?.visibility = View.INVISIBLE
            }
            if (this?.rootSum != null) {
                this.rootSum?.visibility = View.INVISIBLE
            }
            if (this?.rootDownload != null) {
                this.rootDownload?.visibility = View.INVISIBLE
            }
            this.startScrolling()
        }

        // Prepare state: the prepare panel is shown, and refreshSongInfo below starts a 5-second
        // countdown that, for the self-singer, starts playback when it reaches zero.
        KtvState.PREPARE -> {
            this?.isPlaying = false
            if (this?.rootView != null) {
                this.rootView?.visibility = View.VISIBLE
            }
            if (this?.rootNone != null) {
                this.rootNone?.visibility = View.INVISIBLE
            }
            this.stopScrolling()
            if (this?.rootPrepare != null) {
                this.rootPrepare?.visibility = View.VISIBLE
            }
            // Reset so that progress left from a previous download is not carried over.
            if (this?.downloadProgress != null) {
                this.downloadProgress?.progress = 0
            }
            if (this?.rootSum != null) {
                this.rootSum?.visibility = View.INVISIBLE
            }
            if (this?.rootDownload != null) {
                this.rootDownload?.visibility = View.INVISIBLE
            }
            // The alert text is shown only to the user who is singing; listeners see the panel
            // without it.
            if (Ktv.isSelfSinging) {
                if (this?.alertText != null) {
                    this.alertText?.visibility = View.VISIBLE
                }
            } else if (this?.alertText != null) {
                this.alertText?.visibility = View.INVISIBLE
            }
            this.refreshSongInfo()
            // Vibrates at most once per song, and only for the self-singer, because startTimer
            // checks hasStartedTimer.
            this.startTimer()
        }

        // Download state: the same panel serves both the singer and listeners, and only the tip
        // text and the progress bar differ.
        KtvState.DOWNLOAD -> {
            this?.isPlaying = false
            // The progress bar is visible only to the singer; listeners get GONE, so it takes up
            // no layout space.
            this?.downloadProgress?.let {
                if (Ktv.isSelfSinging) {
                    if (this?.downloadProgress != null) {
                        this.downloadProgress?.visibility = View.VISIBLE
                    }
                } else {
                    if (this?.downloadProgress != null) {
                        this.downloadProgress?.visibility = View.GONE
                    }
                }
            }

            // The tip reads "accompaniment downloading" for the singer and "singer is getting
            // ready" for everyone else.
            if (Ktv.isSelfSinging) {
                this?.downloadTipView?.text = "伴奏下载中..."
            } else {
                this?.downloadTipView?.text = "演唱者准备中..."
            }
            if (this?.rootView != null) {
                this.rootView?.visibility = View.VISIBLE
            }
            if (this?.rootNone != null) {
                this.rootNone?.visibility = View.INVISIBLE
            }
            this.stopScrolling()
            if (this?.rootPrepare != null) {
                this.rootPrepare?.visibility = View.INVISIBLE
            }
            if (this?.rootSum != null) {
                this.rootSum?.visibility = View.INVISIBLE
            }
            if (this?.rootDownload != null) {
                this.rootDownload?.visibility = View.VISIBLE
            }
            this.loadAnchorAvatar(this.downloadAvatar, Ktv.singerAvatar)
            this?.tipView?.text = TitleTruncator.truncateShortTitle(Ktv.singerNick)
            this.setMarqueeTitle(this?.anchorSongName, Ktv.songName ?: "")
            // Runs for listeners too, but checkAndDownload only moves the state on to PREPARE when
            // Ktv.isSelfSinging is true.
            this.checkAndDownload(Ktv.currentSongId)
            if (Ktv.isSelfSinging) {
                KtvLib.openMicIfNeeded()
            }
        }

        // While the singer performs, the root stays visible with all four sub-panels hidden.
        KtvState.PC_SINGING -> {
            this?.isPlaying = false
            if (this?.rootView != null) {
                this.rootView?.visibility = View.VISIBLE
            }
            if (this?.rootNone != null) {
                this.rootNone?.visibility = View.INVISIBLE
            }
            this.stopScrolling()
            if (this?.rootPrepare != null) {
                this.rootPrepare?.visibility = View.INVISIBLE
            }
            if (this?.rootSum != null) {
                this.rootSum?.visibility = View.INVISIBLE
            }
            if (this?.rootDownload != null) {
                this.rootDownload?.visibility = View.INVISIBLE
            }
        }

        // End state: the summary panel is shown with the singer and song, and what fills it
        // depends on Ktv.singResult.
        KtvState.END -> {
            if (this?.rootView != null) {
                this.rootView?.visibility = View.VISIBLE
            }
            if (this?.rootNone != null) {
                this.rootNone?.visibility = View.INVISIBLE
            }
            if (this?.rootPrepare != null) {
                this.rootPrepare?.visibility = View.INVISIBLE
            }
            if (this?.rootSum != null) {
                this.rootSum?.visibility = View.VISIBLE
            }
            if (this?.rootDownload != null) {
                this.rootDownload?.visibility = View.INVISIBLE
            }
            this.stopScrolling()
            this?.endAnchorName?.text = TitleTruncator.truncateShortTitle(Ktv.singerNick)
            this?.endSongName?.text = TitleTruncator.truncateTitle(Ktv.songName ?: "")
            this.loadAnchorAvatar(this.endAvatar, Ktv.singerAvatar)
            // Read once into a local so that the null check and the valid check below see the same
            // snapshot.
            val singResult: SingResult? = Ktv.singResult
            if (singResult == null) {
                // No result yet: the score widgets stay hidden while settlement is pending.
                // isPlaying is not set here, so a later END carrying a result can still render it.
                if (this?.isPlaying == false) {
                    if (this?.noScoreLayout != null) {
                        this.noScoreLayout?.visibility = View.INVISIBLE
                    }
                    if (this?.singLevelLayout != null) {
                        this.singLevelLayout?.visibility = View.INVISIBLE
                    }
                    if (this?.endSumScore != null) {
                        this.endSumScore?.visibility = View.INVISIBLE
                    }
                    if (this?.endNextSong != null) {
                        this.endNextSong?.visibility = View.INVISIBLE
                    }
                    if (this?.endNextSongCountdown != null) {
                        this.endNextSongCountdown?.visibility = View.INVISIBLE
                    }
                    ElvoLio.i("KtvStateViewComponent", "結算中")
                }
            } else {
                ElvoLio.i("KtvStateViewComponent", "結算完成")
                if (singResult.valid) {
                    // The isPlaying latch keeps a repeated END emission from replaying the
                    // animation, restarting the next-song countdown or re-emitting the effect.
                    if (this?.isPlaying == false) {
                        this?.isPlaying = true
                        if (this?.noScoreLayout != null) {
                            this.noScoreLayout?.visibility = View.INVISIBLE
                        }
                        if (this?.singLevelLayout != null) {
                            this.singLevelLayout?.visibility = View.VISIBLE
                        }
                        if (this?.endSumScore != null) {
                            this.endSumScore?.visibility = View.VISIBLE
                        }
                        if (this?.endNextSong != null) {
                            this.endNextSong?.visibility = View.VISIBLE
                        }
                        if (this?.endNextSongCountdown != null) {
                            this.endNextSongCountdown?.visibility = View.VISIBLE
                        }
                        // A missing score shows as 0, so a null singScore renders the label
                        // followed by "0".
                        this?.endSumScore?.text = "演唱分：" + (singResult.singScore ?: 0)
                        this?.endLevel?.text = singResult.singLevel ?: ""
                        AnimationHelper.playFadeZoom(this.singLevelLayout)
                        ElvoLio.i("KtvStateViewComponent", "分数有效")
                        // The countdown value comes from the result; showNextSong shows it only
                        // when a next song title exists.
                        this.showNextSong(singResult.countdown)
                        // The stage effect is sent through the view model's feedback bus only when
                        // the result asks for it.
                        if (singResult.playEffect) {
                            this?.viewModel?.ktvFeedbackBus?.emit("https://cdn.example/ktv_stage_end_score_bg.svga")
                        }
                        // createCountDown(5) emits 5 down to 0, so the result is cleared about 5
                        // seconds later. Any earlier pending release is cancelled first.
                        this.delayedRelease(5, ClearSingResultAction())
                    }
                } else if (this?.isPlaying == false) {
                    this?.isPlaying = true
                    if (this?.noScoreLayout != null) {
                        this.noScoreLayout?.visibility = View.VISIBLE
                    }
                    val singResult1: SingResult? = Ktv.singResult
                    if (this?.endDescView != null) {
                        this.endDescView?.text = singResult1?.reason ?: ""
                    }
                    if (this?.singLevelLayout != null) {
                        this.singLevelLayout?.visibility = View.INVISIBLE
                    }
                    if (this?.endSumScore != null) {
                        this.endSumScore?.visibility = View.INVISIBLE
                    }
                    if (this?.endNextSong != null) {
                        this.endNextSong?.visibility = View.VISIBLE
                    }
                    if (this?.endNextSongCountdown != null) {
                        this.endNextSongCountdown?.visibility = View.VISIBLE
                    }
                    ElvoLio.i("KtvStateViewComponent", "分数无效")
                    val singResult2: SingResult? = Ktv.singResult
                    // A null result falls back to a 0-second next-song countdown.
                    val countdown = if (singResult2 == null) 0 else singResult2.countdown
                    this.showNextSong(countdown)
                    // Clears the result after about 5 seconds, just as the valid branch does.
                    this.delayedRelease(5, ClearSingResultFallbackAction())
                }
            }
        }

        else -> {
            // Any state not listed above hides the whole root view, including the panels.
            this?.isPlaying = false
            if (this?.rootView != null) {
                this.rootView?.visibility = View.INVISIBLE
            }
            if (this?.rootNone != null) {
                this.rootNone?.visibility = View.INVISIBLE
            }
            this.stopScrolling()
            if (this?.rootPrepare != null) {
                this.rootPrepare?.visibility = View.INVISIBLE
            }
            if (this?.rootSum != null) {
                this.rootSum?.visibility = View.INVISIBLE
            }
            if (this?.rootDownload != null) {
                this.rootDownload?.visibility = View.INVISIBLE
            }
        }
    }
}
