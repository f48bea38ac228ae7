/*
 * Shows a blurred song-cover backdrop with a shadow layer behind the KTV area, driven by the view
 * model's KTV state. initialize inflates the layout and registers it with the shared view manager.
 * onViewCreated needs initialize to have run first, since it looks up both image views inside
 * container and then collects the state flow for as long as the lifecycle allows. Each singing or
 * paused state reloads the cover through Glide, blurs it, and sets it on the background view. Any
 * other state hides both layers.
 */
package com.zalnelor.ktvui.ktvmvview

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.ktv.view.ViewManagerHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.zalnelor.ktvui.base.Ktv
import com.zalnelor.ktvui.base.KtvState
import com.zalnelor.view.arch.IViewHelper
import com.zalnelor.viewcomponent.BaseKtvViewComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import kotlinx.coroutines.flow.collect
import elvolio.ElvoLio

class KtvMvViewComponent(viewHelper: IViewHelper) : BaseKtvViewComponent(viewHelper) {

    /**
     * Holds the inflated root; it is null before initialize, or if the inflated view is not a
     * ViewGroup, and then every later view update is skipped.
     */
    private var container: ViewGroup? = null
    /**
     * Kept for the context used to inflate and for the lifecycle owner that scopes the state
     * collection.
     */
    private val helper = viewHelper
    /**
     * Set in onViewCreated; it receives the blurred cover bitmap.
     */
    private var mvBackground: ImageView? = null
    private var mvShadow: ImageView? = null

    /**
     * Width fills the parent while height follows content, despite the method name; it does
     * nothing when container is null.
     */
    private fun setFullSizeLayoutParams() {
        container?.run {
            val params = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            this.layoutParams = params
        }
    }

    override fun initialize() {
        super.initialize()
        // The base view is passed only so the layout's root parameters resolve; attachToRoot is
        // false, so adding to the screen happens through addView below.
        container = LayoutInflater.from(helper.curContext).inflate(
            R.layout.ktv_mv,
            ViewManagerHolder.viewManager?.baseView, false) as? ViewGroup
        container?.visibility = View.VISIBLE
        // Replaces whatever layout params inflation produced, so it must run after inflation and
        // before the view is added.
        setFullSizeLayoutParams()
        ViewManagerHolder.viewManager?.addView(container, R.id.ktv_mv_view)
    }

    override fun onViewCreated() {
        mvBackground = container?.findViewById(R.id.mv_bg)
        mvShadow = container?.findViewById(R.id.mv_shadow)
        // Collection starts once the lifecycle is at least CREATED, and lifecycleScope cancels it
        // when the owner is destroyed.
        helper.lifeCycleOwner.lifecycleScope.launchWhenCreated {
            // If viewModel or its flow is null, no states are collected and both layers keep their
            // layout visibility.
            viewModel?.ktvStateFlow?.collect { ktvState: KtvState ->
                ElvoLio.d("BaseKtvViewComponent", "ktvState: $ktvState")
                when(ktvState){
                    // MOBILE_SINGING, PC_SINGING and MOBILE_PAUSE are all handled identically:
                    // show both layers and load the current cover.
                    KtvState.MOBILE_SINGING->{
                        val songCover = Ktv.songCover
                        // An empty cover hides only the background; the shadow keeps whatever
                        // visibility it had before.
                        if (songCover.isNotEmpty()){
                            mvShadow?.visibility = View.VISIBLE
                            mvBackground?.visibility = View.VISIBLE
                            mvBackground?.let {
                                Glide.with(it)
                                        .asBitmap()
                                        .load(songCover)
                                        .into(object : SimpleTarget<Bitmap>() {
                                            override fun onResourceReady(
                                                    resource: Bitmap,
                                                    transition: Transition<in Bitmap>?
                                            ) {
                                                // The cover is shown only in the form returned by
                                                // BitmapBlurUtil.blurBitmap, never as the raw loaded
                                                // bitmap.
                                                val blurBitmap =
                                                        BitmapBlurUtil.blurBitmap(resource, 20, false)
                                                it.setImageBitmap(blurBitmap)
                                            }
                                        })
                            }
                        }else{
                            // INVISIBLE rather than GONE keeps the view's layout space reserved.
                            mvBackground?.visibility = View.INVISIBLE
                        }
                    }
                    KtvState.PC_SINGING->{
                        val songCover = Ktv.songCover
                        if (songCover.isNotEmpty()){
                            mvShadow?.visibility = View.VISIBLE
                            mvBackground?.visibility = View.VISIBLE
                            mvBackground?.let {
                                Glide.with(it)
                                    .asBitmap()
                                    .load(songCover)
                                    .into(object : SimpleTarget<Bitmap>() {
                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            transition: Transition<in Bitmap>?
                                        ) {
                                            val blurBitmap =
                                                BitmapBlurUtil.blurBitmap(resource, 20, false)
                                            it.setImageBitmap(blurBitmap)
                                        }
                                    })
                            }
                        }else{
                            mvBackground?.visibility = View.INVISIBLE
                        }
                    }
                    KtvState.MOBILE_PAUSE->{
                        val songCover = Ktv.songCover
                        if (songCover.isNotEmpty()){
                            mvShadow?.visibility = View.VISIBLE
                            mvBackground?.visibility = View.VISIBLE
                            mvBackground?.let {
                                Glide.with(it)
                                    .asBitmap()
                                    .load(songCover)
                                    .into(object : SimpleTarget<Bitmap>() {
                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            transition: Transition<in Bitmap>?
                                        ) {
                                            val blurBitmap =
                                                BitmapBlurUtil.blurBitmap(resource, 20, false)
                                            it.setImageBitmap(blurBitmap)
                                        }
                                    })
                            }
                        }else{
                            mvBackground?.visibility = View.INVISIBLE
                        }
                    }
                    else->{
                        mvShadow?.visibility = View.INVISIBLE
                        mvBackground?.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }



}
