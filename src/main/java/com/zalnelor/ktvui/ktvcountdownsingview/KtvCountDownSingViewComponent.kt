/*
 * Shows a countdown of three images before the local user's next line starts. initialize inflates
 * the layout hidden, places it below the beat view and hands it to the shared view manager.
 * onReady then looks up the three images and starts two collectors in the lifecycle scope. One
 * hides the overlay whenever the state is not a singing state, and the other recomputes the time
 * left on each order-song update and sets which images show. onReady must follow initialize,
 * because the image lookups read the inflated container.
 */
package com.zalnelor.ktvui.ktvcountdownsingview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.zalnelor.ktvui.base.Ktv
import com.zalnelor.ktvui.base.KtvState
import com.zalnelor.view.arch.IViewHelper
import com.zalnelor.viewcomponent.BaseKtvViewComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import kotlinx.coroutines.flow.collectLatest
import app.ktv.view.ViewManagerHolder

class KtvCountDownSingViewComponent(viewHelper: IViewHelper) : BaseKtvViewComponent(viewHelper) {

    private var countDownContainer: ViewGroup? = null

    private var countDownImage1: ImageView? = null

    private var countDownImage2: ImageView? = null

    private var countDownImage3: ImageView? = null

    private val viewHelper4: IViewHelper

    init {
        viewHelper4 = viewHelper
    }

    override fun initialize() {
        super.initialize()
        // The view is inflated against baseView without attaching (false), and is added later at
        // addView. If the root is not a ViewGroup, the cast yields null and every later call on
        // the container is skipped.
        countDownContainer = LayoutInflater.from(viewHelper4.curContext).inflate(R.layout.ktv_count_down_sing, ViewManagerHolder.viewManager?.baseView, false) as? ViewGroup
        // It starts hidden, so nothing shows until an update lands in one of the countdown ranges.
        countDownContainer?.visibility = View.INVISIBLE

        // The constraints are set before the view is added.
        layoutContainer()

        ViewManagerHolder.viewManager?.addView(countDownContainer, R.id.ktv_count_down_sing_view)
    }

    override fun onReady() {
        super.onReady()
        countDownImage1 = countDownContainer?.findViewById(R.id.iv_cd_1)
        countDownImage2 = countDownContainer?.findViewById(R.id.iv_cd_2)
        countDownImage3 = countDownContainer?.findViewById(R.id.iv_cd_3)
        initViewModel()
    }

    private fun initViewModel() {
        val lifeCycleScope = viewHelper4.lifeCycleOwner.lifecycleScope

        lifeCycleScope.launchWhenCreated {
            viewModel?.ktvStateFlow?.collectLatest {
                when (it) {
                    // In singing states, visibility is left to the order-song collector, and every
                    // other state hides the overlay.
                    KtvState.MOBILE_SINGING, KtvState.PC_SINGING -> {
                    }
                    else -> {
                        countDownContainer?.visibility = View.INVISIBLE
                    }
                }
            }
        }

        lifeCycleScope.launchWhenCreated {
            viewModel?.orderSongFlow?.collectLatest {
                // Visibility stays as it was unless the local user is singing and singing is
                // enabled.
                if (!Ktv.isSelfSinging || !Ktv.isSingEnabled()) return@collectLatest
                val audioSyncInfo = Ktv.parseAudioSyncInfo(it)
                val time = audioSyncInfo.currentMs
                val totalTime = audioSyncInfo.totalMs
                val start_time = Ktv.micLineIndex
                val predefInfo = Ktv.preSingLine

                // This is the time in milliseconds until the line starts. For example,
                // micLineIndex 5000 minus currentMs 2500 gives 2500, which is in 2001..3000, so
                // all three images show. A negative value or one above 3000 hides the overlay.
                val interval = start_time - time

                // Show one image per remaining second before the line starts
                when {
                    // With each second that passes, one more image hides: image1 goes first, then
                    // image2, and image3 stays visible through the last second.
                    interval in 2001..3000 -> {
                        countDownContainer?.visibility = View.VISIBLE
                        countDownImage1?.visibility = View.VISIBLE
                        countDownImage2?.visibility = View.VISIBLE
                        countDownImage3?.visibility = View.VISIBLE
                    }
                    interval in 1001..2000 -> {
                        countDownContainer?.visibility = View.VISIBLE
                        countDownImage1?.visibility = View.INVISIBLE
                        countDownImage2?.visibility = View.VISIBLE
                        countDownImage3?.visibility = View.VISIBLE
                    }
                    interval in 0..1000 -> {
                        countDownContainer?.visibility = View.VISIBLE
                        countDownImage1?.visibility = View.INVISIBLE
                        countDownImage2?.visibility = View.INVISIBLE
                        countDownImage3?.visibility = View.VISIBLE
                    }
                    else -> countDownContainer?.visibility = View.INVISIBLE
                }
            }
        }
    }

    private fun layoutContainer() {
        // The container wraps its content, is centred horizontally to the parent and sits below
        // ktv_beat_view. These constraints only apply when the parent is a ConstraintLayout.
        val layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.topToBottom = R.id.ktv_beat_view
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        countDownContainer?.layoutParams = layoutParams
    }

}
