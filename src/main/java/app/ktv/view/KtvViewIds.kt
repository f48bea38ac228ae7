package app.ktv.view

import com.yy.dreamer.plugin.dreamervoiceroomx.R

/** The KTV panel's layers from bottom to top, in the order KtvFragment creates their components. */
object KtvViewIds {
    val ktvViewIds = intArrayOf(
        R.id.ktv_mv_view,
        R.id.ktv_svga_view,
        R.id.ktv_state_view,
        R.id.ktv_song_progress_view,
        R.id.ktv_song_operation_view,
        R.id.ktv_song_operation_view_for_manager,
        R.id.ktv_song_order_view,
        R.id.ktv_lrc_view,
        R.id.ktv_bubble_view,
        R.id.ktv_open_mic_tips_view,
        R.id.ktv_beat_view,
        R.id.ktv_skip_intro_view,
        R.id.ktv_count_down_sing_view,
        R.id.ktv_seat_view
    )
}
