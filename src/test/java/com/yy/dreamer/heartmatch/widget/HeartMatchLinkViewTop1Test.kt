/*
 * Builds the top-1 link view and reads its single LinkTextView after each updateValue call, for
 * values below, at and above 10 000 and for a negative one.
 */
package com.yy.dreamer.heartmatch.widget

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The top-1 heat link shows its value, in whole thousands ("12k") from 10 000 on. */
@RunWith(RobolectricTestRunner::class)
class HeartMatchLinkViewTop1Test {

    @Test
    fun heatIsShownInThousandsFromTenThousand() {
        val view = HeartMatchLinkViewTop1(Robolectric.buildActivity(Activity::class.java).setup().get())
        val text = (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<LinkTextView>().single()
        val shown = listOf(9_999L, 10_000L, 12_345L, -20_000L).map { view.updateValue(it); text.text.toString() }
        // 12 345 gives 12k, so the remainder is dropped, and a negative value keeps all its
        // digits.
        assertEquals(listOf("9999", "10k", "12k", "-20000"), shown)
    }
}
