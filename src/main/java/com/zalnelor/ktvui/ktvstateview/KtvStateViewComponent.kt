package com.zalnelor.ktvui.ktvstateview

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvprotocol.bean.SongInfoVo
import com.zalnelor.ktvui.ktvopreationview.MarqueeTextView
import com.zalnelor.viewcomponent.BaseKtvViewComponent

/**
 * Holds the views for each KTV stage panel (idle, prepare, download, result); every view is
 * nullable, and the state handler skips any that are absent.
 */
class KtvStateViewComponent internal constructor(
    internal val rootView: FrameLayout?,
    internal val rootNone: RelativeLayout?,
    internal val rootPrepare: FrameLayout?,
    internal val anchorSongName: MarqueeTextView?,
    tip: TextView?,
    alert: TextView?,
    internal val rootSum: FrameLayout?,
    internal val noScoreLayout: View?,
    internal val endDescView: TextView?,
    internal val singLevelLayout: View?,
    internal val endLevel: TextView?,
    internal val endAnchorName: TextView?,
    internal val endSongName: TextView?,
    internal val endSumScore: TextView?,
    internal val endNextSong: TextView?,
    internal val endNextSongCountdown: TextView?,
    internal val endAvatar: ImageView?,
    internal val rootDownload: FrameLayout?,
    internal val downloadTipView: TextView?,
    internal val downloadProgress: ProgressBar?,
    internal val downloadAvatar: ImageView?,
) : BaseKtvViewComponent() {
    internal var tipView: TextView? = tip
    internal var alertText: TextView? = alert
    /**
     * Set back to false by every state except END. In END it makes the result panel fill, animate
     * and schedule its clearing only once per result.
     */
    internal var isPlaying: Boolean = false


    /**
     * Turns a tap on a queued song into an order, unless the host app claims the tap.
     */
    class SongItemClickListener internal constructor(
        val songQueue: List<SongInfoVo>,
        val ktvStateViewComponent: KtvStateViewComponent,
    ) : SubtitleLayoutManager.ItemClickListener {
        override fun onClick(position: Int) {
            // position must be an index inside songQueue; out-of-range positions throw.
            val songId = songQueue[position].songId
            // The host app may handle the click itself; order the song only when it did not.
            if (KtvLib.instance.bizApi?.clickSong(songId) == true) return
            ktvStateViewComponent.orderSong(songId)
        }
    }

}
