/*
 * Plays SVGA animations whose URLs arrive on the view model's feedback flow. initialize inflates
 * the layout, sets full-width params on it and hands it to the shared view manager. onReady then
 * finds the SVGAImageView inside that root and creates the parser, so it relies on initialize
 * having run first. Each emitted URL is decoded asynchronously and, on success, shown in the same
 * view.
 */
package com.zalnelor.ktvui.ktvsvgaview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.ktv.view.ViewManagerHolder
import com.zalnelor.view.arch.IViewHelper
import com.zalnelor.viewcomponent.BaseKtvViewComponent
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import java.net.URL
import elvolio.ElvoLio

/**
 * 播放 viewModel 推送的 svga 动画
 */
class KtvSvgaViewComponent(
    private val viewHelper: IViewHelper,
) : BaseKtvViewComponent(viewHelper) {
    var tag = "KtvSvgaViewComponent"
        private set
    private var rootView: ViewGroup? = null

    private var svgaView: SVGAImageView? = null
    private var parser: SVGAParser? = null

    /**
     * The width matches the parent and the height wraps content; these params replace whatever
     * inflation produced.
     */
    private fun updateLayoutParams() {
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        rootView?.layoutParams = params
    }


    override fun initialize() {
        super.initialize()
        val inflater = LayoutInflater.from(viewHelper.curContext)
        // Passing false means inflate does not attach the view; the addView call below attaches it
        // under the given id.
        rootView =
            inflater.inflate(
                R.layout.ktv_svga,
                ViewManagerHolder.viewManager?.baseView,
                false
            ) as? ViewGroup
        rootView?.visibility = View.VISIBLE
        updateLayoutParams()
        ViewManagerHolder.viewManager?.addView(rootView, R.id.ktv_svga_view)

    }

    override fun onReady() {
        svgaView = rootView?.findViewById(R.id.svga)
        parser = SVGAParser(context = viewHelper.curContext)
        // Collection starts once the owner is at least CREATED and ends with its scope; each
        // emitted URL goes to loadSvga in order.
        viewHelper.lifeCycleOwner.lifecycleScope.launchWhenCreated {
            viewModel?.ktvFeedbackFlow?.collect {
                ElvoLio.i(tag, "播放svga=$it")
                loadSvga(it)
            }
        }
    }

    private fun loadSvga(svgaUrl: String) {
        // Empty strings are ignored before they reach URL construction.
        if (svgaUrl.isEmpty()) {
            return
        }
        parser?.decodeFromURL(URL(svgaUrl), object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                ElvoLio.i(tag, "svgaParser onComplete")
                val drawable = SVGADrawable(videoItem)
                svgaView?.run {
                    // The animation plays once and is then cleared; a later URL replaces the
                    // drawable and restarts playback.
                    clearsAfterStop = true
                    loops = 1
                    setImageDrawable(drawable)
                    startAnimation()
                }
            }

            // A failed decode is only logged; the view keeps its current content.
            override fun onError() {
                ElvoLio.i(tag, "svgaParser onError")
            }
        })

    }

}
