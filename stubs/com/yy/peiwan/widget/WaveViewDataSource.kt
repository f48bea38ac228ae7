package com.yy.peiwan.widget

import io.reactivex.Flowable
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the host's wave-colour source: the speaking-wave colour of each user that has one
 * (the host fills it from the users' profiles), asked for a list of uids.
 */
class WaveViewDataSource private constructor() {
    private val colors = ConcurrentHashMap<Long, Int>()

    fun setWaveColor(uid: Long, color: Int) {
        colors[uid] = color
    }

    /** The colours of those of uids that have one. */
    fun population(uids: List<Long>): Flowable<Map<Long, Int>> =
        Flowable.fromCallable { uids.mapNotNull { uid -> colors[uid]?.let { uid to it } }.toMap() }

    fun clearMap() {
        colors.clear()
    }

    companion object {
        @JvmStatic
        val instance = WaveViewDataSource()
    }
}
