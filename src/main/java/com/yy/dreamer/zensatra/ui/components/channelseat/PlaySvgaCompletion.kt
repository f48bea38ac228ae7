/*
 * Plays SVGA animations one after another on a weakly held view. When a parse succeeds, the
 * animation plays once; when it ends, the next queued MultDoubleData is popped from the view's tag
 * and handed to the component's playSvga. That call parses again and ends back here, so the chain
 * goes on until the queue is empty. The view's tag is the shared queue, and any code that queues
 * items must store a LinkedList<MultDoubleData> there.
 */
package com.yy.dreamer.zensatra.ui.components.channelseat

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.mobile.plugin.fennero.ui.utils.FinishCallback
import com.yy.mobile.util.log.Logger

import java.lang.ref.WeakReference
import java.util.LinkedList
import zensatra.data.MultDoubleData

/**
 * 播放svg动画
 * 播放完成队列数据
 */
internal class PlaySvgaCompletion(
    private val reference: WeakReference<SVGAImageView>,
    private val component: BaseZensaTraSeatComponent
) : SVGAParser.ParseCompletion {
    override fun onComplete(videoItem: SVGAVideoEntity) {
        LogInjectManager.info("Inject_BaseZensaTraSeatComponent\$playSvga\$2", arrayOf<Any?>("onComplete", videoItem))
        Logger.i("ZensaTraSeatComponent", "palyDoubleSeat->load svga success")
        // If the view has already been collected, the result is dropped; clearsAfterStop is set on
        // every successful parse.
        reference.get()?.let { svga ->
            svga.clearsAfterStop = true
            // The finish callback is installed only on the first parse for a view and reused
            // afterwards, so each finish pops at most one item.
            if (svga.callback == null) {
                svga.callback = object : FinishCallback() {
                    override fun onFinished() {
                        LogInjectManager.info(
                            "Inject_BaseZensaTraSeatComponent\$playSvga\$2\$onComplete\$1\$1",
                            arrayOf<Any?>("onFinished")
                        )
                        //播放结束,播放队列里面的数据
                        svga.tag?.let {
                            (it as? LinkedList<MultDoubleData>)?.let {
                                Logger.d("ZensaTraSeatComponent", "play sub list")
                                // An empty queue ends the chain, and a tag that is not a
                                // LinkedList is ignored.
                                if (it.isNotEmpty()) {
                                    // pop takes the head of the list, so items play in the order
                                    // they were queued.
                                    val pop = it.pop()
                                    pop?.apply {
                                        // The same weak reference is passed on, so the next parse
                                        // plays on this view and fires this callback again.
                                        component.playSvga(
                                            data.svga,
                                            lineAnimUrl, reference, key
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // One pass per item, so the animation reaches its end and the queue can move forward.
            svga.loops = 1
            svga.videoItem = videoItem
            svga.startAnimation()
        }
    }

    /**
     * An error stops the chain because nothing is popped, and later queued items stay in the tag.
     */
    override fun onError() {
        LogInjectManager.info("Inject_BaseZensaTraSeatComponent\$playSvga\$2", arrayOf<Any?>("onError"))
        Logger.e("ZensaTraSeatComponent", "ParseCompletion error")
    }

}
