/*
 * Adds five views to a helper over a bare FrameLayout in scrambled order, plus a null for the seat
 * layer, then reads back the child ids.
 */
package com.zalnelor.view.manager

import android.view.View
import android.widget.FrameLayout
import app.ktv.view.KtvViewIds
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Each KTV layer goes in at the place its id has in the panel's layer order, whatever the order of adding. */
@RunWith(RobolectricTestRunner::class)
class DynamicLayersHelperTest {
    @Test
    fun viewsStackInLayerOrder() {
        val context = RuntimeEnvironment.getApplication()
        val base = FrameLayout(context)
        val helper = DynamicLayersHelper(base, KtvViewIds.ktvViewIds)
        // The views start without ids; the expected ids show that addView gives each view the id
        // it was added under.
        listOf(R.id.ktv_lrc_view, R.id.ktv_mv_view, R.id.ktv_count_down_sing_view, R.id.ktv_state_view, R.id.ktv_beat_view)
            .forEach { helper.addView(View(context), it) }
        // A null view adds no child, so the count stays at five.
        helper.addView(null, R.id.ktv_seat_view)

        assertEquals(
            listOf(R.id.ktv_mv_view, R.id.ktv_state_view, R.id.ktv_lrc_view, R.id.ktv_beat_view, R.id.ktv_count_down_sing_view),
            (0 until base.childCount).map { base.getChildAt(it).id }
        )
    }
}
