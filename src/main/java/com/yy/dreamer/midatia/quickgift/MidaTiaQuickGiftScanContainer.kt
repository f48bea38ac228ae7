/*
 * A FrameLayout that runs a quick-gift scan animation by handing start, stop and hit requests to a
 * MidaTiaQuickGiftScanPlayer bound to this view. While the view is attached to a window, it
 * listens on RxBus for scan start, hit and stop events, handles each on the main thread, and keeps
 * a revenue event listener registered. Detaching removes both. release does the same and also
 * releases the player. Set the team index arrays before a start, because startScan passes their
 * contents at that moment to the player.
 */
package com.yy.dreamer.midatia.quickgift

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.yy.mobile.RxBus
import com.yy.mobile.util.log.YLog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class MidaTiaQuickGiftScanContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Both arrays default to empty. They are read each time startScan runs, so assigning them
     * after a scan has begun does not reach the player until the next start.
     */
    var teamRedIndexArray: IntArray = IntArray(0)
    var teamBlueIndexArray: IntArray = IntArray(0)

    private val player = MidaTiaQuickGiftScanPlayer().also {
        it.bindContainer(this)
    }

    private var startSubscription: Disposable? = null
    private var hitSubscription: Disposable? = null
    private var stopSubscription: Disposable? = null
    private var revenueListener: MidaTiaQuickGiftRevenueEventListener? = null

    fun startScan(team: Int, requestId: String) {
        // The player is bound once at construction and bound again before every start and every
        // hit, so each call reaches the player with this container bound.
        player.bindContainer(this)
        player.startScan(team, requestId, teamRedIndexArray, teamBlueIndexArray)
    }

    fun stopScan(requestId: String?) {
        player.stopScan(requestId)
    }

    fun playHit(uid: Long, source: HitSource) {
        player.bindContainer(this)
        player.playHit(uid, source)
    }

    fun evictCache() {
        player.evictCache()
    }

    /**
     * Only release touches the player. Detaching leaves the player as it is, so a later attach
     * restores event handling with the same player.
     */
    fun release() {
        unregisterEventSubscriptions()
        unregisterRevenueEventListener()
        player.release()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerEventSubscriptions()
        registerRevenueEventListener()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterEventSubscriptions()
        unregisterRevenueEventListener()
    }

    private fun registerEventSubscriptions() {
        // Any earlier subscription is disposed first, so attaching twice without a detach leaves
        // one handler per event type instead of two.
        startSubscription?.dispose()
        startSubscription = RxBus.instance().observe(QuickGiftScanStartEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                YLog.info(TAG, "onQuickGiftScanStart team=${event.team} requestId=${event.requestId}")
                startScan(event.team, event.requestId)
            }, { error ->
                YLog.error(TAG, "onQuickGiftScanStart error", error)
            })

        hitSubscription?.dispose()
        hitSubscription = RxBus.instance().observe(QuickGiftScanHitEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                YLog.info(TAG, "onQuickGiftScanHit team=${event.team} uid=${event.receiverUid} requestId=${event.requestId} isSelf=${event.isSelf}")
                // A hit by the local user ends the running scan before the hit animation plays
                if (event.isSelf) {
                    stopScan(event.requestId)
                }
                // The hit animation plays in both cases. For the local user it plays after
                // stopScan has run with the event's requestId.
                val source = if (event.isSelf) HitSource.SELF else HitSource.OTHER
                playHit(event.receiverUid, source)
            }, { error ->
                YLog.error(TAG, "onQuickGiftScanHit error", error)
            })

        stopSubscription?.dispose()
        stopSubscription = RxBus.instance().observe(QuickGiftScanStopEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                YLog.info(TAG, "onQuickGiftScanStop requestId=${event.requestId}")
                stopScan(event.requestId)
            }, { error ->
                YLog.error(TAG, "onQuickGiftScanStop error", error)
            })
    }

    /**
     * Each field is nulled after disposal, so a second call is harmless, for example release after
     * the view has already detached.
     */
    private fun unregisterEventSubscriptions() {
        startSubscription?.dispose()
        startSubscription = null
        hitSubscription?.dispose()
        hitSubscription = null
        stopSubscription?.dispose()
        stopSubscription = null
    }

    private fun registerRevenueEventListener() {
        // Unlike the event subscriptions, which are replaced on each attach, an existing listener
        // is kept. This means repeated attaches never register a second listener.
        if (revenueListener != null) {
            return
        }
        revenueListener = MidaTiaQuickGiftRevenueEventListener().also { it.register() }
    }

    private fun unregisterRevenueEventListener() {
        revenueListener?.unregister()
        revenueListener = null
    }

    private companion object {
        private const val TAG = "QuickGiftScanContainer"
    }
}
