/*
 * Shows a short-lived bubble for each song order, naming who ordered which song. Events from the
 * view model's play event flow go into a queue and are shown one at a time. Each bubble fades in,
 * holds, then fades out under one reused animator set, and that set's end listener pulls the next
 * queued event. The bubble is inflated in initialize, its text view is looked up in onReady, and
 * only then do flow collections start.
 */
package com.zalnelor.ktvui.ktvlrcview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.res.Resources
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import app.ktv.view.ViewManagerHolder
import com.zalnelor.ktvui.base.KtvState
import com.zalnelor.ktvui.viewmodel.OrderSongEvent
import com.zalnelor.view.arch.IViewHelper
import com.zalnelor.viewcomponent.BaseKtvViewComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R

import java.util.Queue
import java.util.concurrent.LinkedBlockingQueue

import kotlinx.coroutines.flow.collectLatest

import elvolio.ElvoLio

class KtvBubbleViewComponent(viewHelper: IViewHelper) : BaseKtvViewComponent(viewHelper) {

    companion object {
        private const val TAG = "KtvBubbleViewComponent"
    }

    private var root: ViewGroup? = null
    private var songTipView: TextView? = null

    private var animatorSet: AnimatorSet? = null
    private val viewHelper5 = viewHelper
    private var state : KtvState = KtvState.NONE

    /**
     * Holds at most 10 pending events; offer returns false when the queue is full, so further
     * events are dropped until space frees.
     */
    private val orderSongQueue: Queue<OrderSongEvent> = LinkedBlockingQueue<OrderSongEvent>(10)


    private val animationSetListener by lazy { BubbleAnimatorListener() }

    private inner class BubbleAnimatorListener : AnimatorListenerAdapter(){
        override fun onAnimationStart(animation: Animator?) {
            ElvoLio.i(TAG,"onAnimationStart")
            super.onAnimationStart(animation)
        }

        /**
         * The set reports end after the fade-out, when isRunning is already false, so
         * pollNextOrder can start the next queued bubble.
         */
        override fun onAnimationEnd(animation: Animator?) {
            ElvoLio.i(TAG,"onAnimationEnd")
            super.onAnimationEnd(animation)
            pollNextOrder()
        }
    }

    private fun pollNextOrder(){
        // Restarting a running set would cut the current bubble short, so the event stays queued
        // until onAnimationEnd polls again.
        if (animatorSet?.isRunning == true) {
            ElvoLio.i(TAG, "mAnimatorSet is running return")
            return
        }
        if (orderSongQueue.size > 0) {
            orderSongQueue.poll()?.let {
                showBubble(it)
            }
        }
    }

    private fun showBubble(orderSongEvent: OrderSongEvent) {
        val orderSong = orderSongEvent.orderSong
        var nickName = orderSong.singerNick
        // Names longer than 5 characters keep their first 5 plus "...", e.g. a 7-character nick
        // becomes 8 characters.
        if (!nickName.isNullOrEmpty() && nickName.length > 5) {
            nickName = nickName.substring(0, 5) + "..."
        }

        var songName = orderSong.songName
        if (!songName.isNullOrEmpty() && songName.length > 5) {
            songName = songName.substring(0, 5) + "..."
        }

        var spannableString = SpannableString("${nickName ?: ""}点了$songName")
        // Colours only the two connector characters after the nick: for a truncated nick of length
        // 8 the span is 8 to 10; with a null nick it is 0 to 2.
        spannableString.setSpan(
            ForegroundColorSpan(viewHelper5.curContext.resources.getColor(R.color.color_B3FFFFFF)),
            nickName?.length ?: 0, (nickName?.length ?: 0) + 2,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )

        songTipView?.text = spannableString

        // Built once on the first bubble and reused; both fades target the root captured at that
        // moment.
        if (animatorSet == null) {
            val alphaIn = ObjectAnimator.ofFloat(root, View.ALPHA, 0f, 1f)
                .setDuration(160L)

            // Animating from 1 to 1 changes nothing and serves as a 2000 ms hold, giving about
            // 2320 ms per bubble.
            val showDelay = ValueAnimator.ofFloat(1f, 1f)
                .setDuration(2000L)

            val alphaOut = ObjectAnimator.ofFloat(root, View.ALPHA, 1f, 0f)
                .setDuration(160L)

            animatorSet = AnimatorSet()
            animatorSet?.playSequentially(alphaIn, showDelay, alphaOut)
            animatorSet?.addListener(animationSetListener)
        }
        animatorSet?.start()
        root?.visibility = View.VISIBLE
    }

    private fun initViewModel() {
        this.viewHelper5.lifeCycleOwner.lifecycleScope.apply {
            // lifecycleScope runs on the main thread, so queue access and animator calls from both
            // collectors stay on that thread.
            launchWhenCreated {
                viewModel?.ktvStateFlow?.collectLatest {
                    ElvoLio.i(TAG,"ktvState: $it")
                    this@KtvBubbleViewComponent.state = it
                }
            }
            launchWhenCreated {
                viewModel?.playEventFlow?.collectLatest {
                    // When no bubble is running, the just-queued event is shown at once; otherwise
                    // it waits for the current one to end.
                    orderSongQueue.offer(it)
                    pollNextOrder()
                }
            }
        }
    }

    private fun applyLayoutParams() {
        val lp = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        lp.bottomToTop = R.id.ktv_song_operation_view
        lp.endToEnd = R.id.ktv_song_operation_view

        // Converts 8 dp and 10 dp with the system density, e.g. density 3 gives 24 px and 30 px.
        val metrics: DisplayMetrics = Resources.getSystem().displayMetrics

        lp.bottomMargin = (8 * metrics.density).toInt()
        lp.marginEnd = (10 * metrics.density).toInt()

        root?.layoutParams = lp
    }

    override fun initialize() {
        super.initialize()

        val inflater = LayoutInflater.from(viewHelper5.curContext)
        // The parent only resolves layout params; the view is attached through addView. A
        // non-ViewGroup result leaves root null, and every later use is null-safe.
        root =inflater.inflate(
                R.layout.ktv_order_song_bubble,
                ViewManagerHolder.viewManager?.baseView,
                false
            ) as? ViewGroup
        root?.visibility=View.INVISIBLE
        applyLayoutParams()

        ViewManagerHolder.viewManager?.addView(root,R.id.ktv_bubble_view)
    }



    override fun onReady() {
        super.onReady()
        root?.visibility = View.INVISIBLE
        // Looked up before initViewModel starts collecting, so the first bubble already has its
        // text view.
        songTipView = root?.findViewById(R.id.tv_orderSongTip)

        initViewModel()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        animatorSet?.cancel()
    }
}
