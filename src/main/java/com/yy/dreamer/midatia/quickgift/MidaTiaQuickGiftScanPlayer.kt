package com.yy.dreamer.midatia.quickgift

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import app.obnozo.SeatFinder
import com.yy.mobile.util.log.Logger

/**
 * The one-tap team gift's scan and hit animation in its container: a scan is a highlight over the
 * scanned team's half of the seats, stepping over the team's seat indexes every [STEP_MS] until it
 * stops; a hit is a marker over the hit guest's seat (found through the seat board, a SeatFinder),
 * kept while the hit table ([MidaTiaQuickGiftHitRegistry]) keeps the guest.
 */
class MidaTiaQuickGiftScanPlayer {
    private var container: FrameLayout? = null
    private val main = Handler(Looper.getMainLooper())
    private val registry = MidaTiaQuickGiftHitRegistry()
    private val hitViews = HashMap<Long, View>()
    private var scanView: View? = null
    private var scanRequestId: String? = null
    private var scanSteps = IntArray(0)
    private var step = 0

    fun bindContainer(container: FrameLayout) {
        this.container = container
    }

    /** The request whose scan is running, or null. */
    fun scanningRequestId(): String? = scanRequestId

    fun startScan(team: Int, requestId: String, redIndexes: IntArray, blueIndexes: IntArray) {
        val parent = container ?: return
        stopScan(null)
        scanRequestId = requestId
        scanSteps = if (team == 1) redIndexes else blueIndexes
        step = 0
        val view = View(parent.context).apply {
            tag = "scan-$team"
            setBackgroundColor(if (team == 1) 0x55FF4D6A else 0x554D8BFF)
        }
        val half = parent.width / 2
        parent.addView(view, FrameLayout.LayoutParams(if (half > 0) half else FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT).apply { leftMargin = if (team == 2) half else 0 })
        scanView = view
        main.post(stepper)
    }

    private val stepper: Runnable = object : Runnable {
        override fun run() {
            val view = scanView ?: return
            view.alpha = if (step % 2 == 0) 1f else 0.5f
            if (scanSteps.isNotEmpty()) Logger.debug(TAG, "scan at seat ${scanSteps[step % scanSteps.size]}")
            step++
            main.postDelayed(this, STEP_MS)
        }
    }

    /** Stops the scan of requestId (null: whichever runs). */
    fun stopScan(requestId: String?) {
        if (requestId != null && requestId != scanRequestId) return
        main.removeCallbacks(stepper)
        scanView?.let { container?.removeView(it) }
        scanView = null
        scanRequestId = null
    }

    fun playHit(uid: Long, source: HitSource) {
        val parent = container ?: return
        val outcome = registry.addOrUpdate(uid, source)
        outcome.evictUid?.let { removeHit(it) }
        if (!outcome.isNew && hitViews.containsKey(uid)) return
        val marker = View(parent.context).apply {
            tag = "hit-$uid"
            setBackgroundColor(if (source == HitSource.SELF) Color.YELLOW else Color.WHITE)
        }
        val seat = findSeat(parent, uid)
        val size = seat?.width?.takeIf { it > 0 } ?: FrameLayout.LayoutParams.WRAP_CONTENT
        parent.addView(marker, FrameLayout.LayoutParams(size, seat?.height?.takeIf { it > 0 } ?: size))
        if (seat != null) {
            val at = IntArray(2).also { seat.getLocationInWindow(it) }
            val origin = IntArray(2).also { parent.getLocationInWindow(it) }
            marker.translationX = (at[0] - origin[0]).toFloat()
            marker.translationY = (at[1] - origin[1]).toFloat()
        }
        hitViews[uid] = marker
    }

    private fun findSeat(parent: View, uid: Long): View? = try {
        (FragmentManager.findFragment<androidx.fragment.app.Fragment>(parent) as? SeatFinder)?.findSeatByUid(uid)
    } catch (e: IllegalStateException) {
        null
    }

    private fun removeHit(uid: Long) {
        hitViews.remove(uid)?.let { container?.removeView(it) }
    }

    /** Takes off the hits of the user's own gifts (others' stay, at most the table's capacity). */
    fun evictCache() {
        val outcome = registry.clearSelf()
        (outcome.fullyRemoved + outcome.evicted).forEach { removeHit(it) }
    }

    fun release() {
        stopScan(null)
        hitViews.keys.toList().forEach { removeHit(it) }
        registry.clear()
        container = null
    }

    companion object {
        private const val TAG = "QuickGiftScanPlayer"
        const val STEP_MS = 100L
    }
}
