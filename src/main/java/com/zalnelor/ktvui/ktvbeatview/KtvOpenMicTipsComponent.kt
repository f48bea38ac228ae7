/*
 * Shows a tip asking the local singer to open the microphone while a song is preparing,
 * downloading or being sung on the phone, and hides it otherwise. initialize inflates the view
 * hidden and adds it to the shared view manager. onReady wires the open-mic button and starts two
 * collectors. One reacts to KTV state changes, the other to mic changes; both feed
 * updateVisibility, which also repositions the tip.
 */
package com.zalnelor.ktvui.ktvbeatview

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvui.base.Ktv
import com.zalnelor.ktvui.base.KtvState
import com.zalnelor.view.arch.IViewHelper
import com.zalnelor.viewcomponent.BaseKtvViewComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import app.ktv.view.ViewManagerHolder
import kotlinx.coroutines.flow.collectLatest
import elvolio.ElvoLio

class KtvOpenMicTipsComponent(private val viewHelper: IViewHelper) :
    BaseKtvViewComponent(viewHelper) {

    companion object {
        private const val TAG = "KtvOpenMicTipsComponent"
    }

    private var tipsView: View? = null

    private fun initViewModel() {
        // On each state change the current mic state is read directly; if the biz API is missing,
        // the mic counts as closed, so the tip may appear.
        viewHelper.lifeCycleOwner.lifecycleScope.launchWhenCreated {
            viewModel?.ktvStateFlow?.collectLatest {
                ElvoLio.i(TAG, "ktvState: ${it.name}")
                when (it) {
                    KtvState.PREPARE, KtvState.MOBILE_SINGING, KtvState.DOWNLOAD -> {
                        // 展示时机：进入唱歌后，（手机演唱歌曲）判断当前系统麦克所处于闭麦状态，则展示
                        val isMicOpen =
                            KtvLib.getBizApi()?.isMicOpen ?: false
                        updateVisibility(isMicOpen)
                    }
                    else -> tipsView?.visibility = View.INVISIBLE
                }
            }
        }

        // Mic changes are ignored outside the three singing-related states, so the tip stays
        // hidden once that flow ends.
        viewHelper.lifeCycleOwner.lifecycleScope.launchWhenCreated {
            viewModel?.micOpenFlow?.collectLatest {
                ElvoLio.i(TAG, "curMicOpenState: $it")
                // 隐藏逻辑：检测到用户开启麦克。
                if (Ktv.ktvState == KtvState.PREPARE || Ktv.ktvState == KtvState.MOBILE_SINGING ||
                    Ktv.ktvState == KtvState.DOWNLOAD
                ) {
                    updateVisibility(it)
                }
            }
        }
    }

    private fun onOpenMicClick(view: View) {
        KtvLib.getBizApi()?.let {
            var vol = it.voiceProgress
            // A zero or negative stored volume is replaced by 100 before opening, e.g. 0 becomes
            // 100 while 35 stays 35.
            vol = if (vol > 0) vol else 100
            it.openMicForKtv(vol, true)
        }
    }

    private fun updateLayoutParams() {
        // Height is 24 dp converted with the system density, e.g. 48 px at density 2.0.
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            (24 * Resources.getSystem().displayMetrics.density).toInt()
        )
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        // Bottom margin in dp: 46 while singing on the phone, 13 otherwise; at density 2.0 these
        // become 92 and 26 px.
        val bottomMargin = when (Ktv.ktvState) {
            KtvState.MOBILE_SINGING -> {
                46
            }
            else -> {
                13
            }
        }
        params.bottomMargin =
            (bottomMargin * Resources.getSystem().displayMetrics.density).toInt()
        params.marginStart = (10 * Resources.getSystem().displayMetrics.density).toInt()
        tipsView?.layoutParams = params
    }

    private fun updateVisibility(isMicOpen: Boolean) {
        // Only the local singer sees the tip; layout is refreshed before showing because the
        // margin depends on the current state.
        if (!Ktv.isSelfSinging) {
            tipsView?.visibility = View.INVISIBLE
        } else {
            updateLayoutParams()
            if (!isMicOpen) {
                tipsView?.visibility = View.VISIBLE
            } else {
                tipsView?.visibility = View.INVISIBLE
            }
        }
    }

    override fun initialize() {
        super.initialize()
        // The view is inflated without attaching and kept invisible until a collector decides; if
        // inflation yields null, later updates do nothing.
        tipsView = LayoutInflater.from(viewHelper.curContext).inflate(
            R.layout.ktv_open_mic_tips_view, ViewManagerHolder.viewManager?.baseView, false
        ) as? ViewGroup?
        tipsView?.visibility = View.INVISIBLE
        updateLayoutParams()
        ViewManagerHolder.viewManager?.addView(tipsView, R.id.ktv_open_mic_tips_view)
    }

    override fun onReady() {
        super.onReady()
        tipsView?.let {
            it.findViewById<View?>(R.id.tv_button_open_mic)?.setOnClickListener(::onOpenMicClick)
        }
        initViewModel()
    }

}
