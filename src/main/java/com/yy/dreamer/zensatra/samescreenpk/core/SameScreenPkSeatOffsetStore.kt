/*
 * Holds one pixel offset per scene in process-wide state and calls registered listeners with that
 * scene when a stored offset changes. offsetOf returns 0 for a scene that was never updated.
 */
package com.yy.dreamer.zensatra.samescreenpk.core

import com.yy.mobile.plugin.fennero.core.pk.bean.SameScreenPkScene
import com.yy.mobile.util.log.Logger

internal object SameScreenPkSeatOffsetStore {
    private val offsets = linkedMapOf<SameScreenPkScene, Int>()
    private val listeners = mutableListOf<(SameScreenPkScene) -> Unit>()

    fun offsetOf(scene: SameScreenPkScene): Int = offsets[scene] ?: 0

    fun update(scene: SameScreenPkScene, offsetPx: Int) {
        // Negative input is clamped, so update(scene, -12) stores 0.
        val normalized = offsetPx.coerceAtLeast(0)
        val previous = offsets.put(scene, normalized)
        Logger.info(
            "SameScreenPkSeatOffsetStore",
            "update: requestScene=$scene offsetPx=$offsetPx normalized=$normalized previous=${previous ?: "null"} listenerCount=${listeners.size}"
        )
        // Listeners fire on the first store for a scene or when the value changes, so repeating
        // the same offset is silent.
        if (previous == null || previous != normalized) {
            // Iterating a copy lets a listener add or remove listeners while the others are being
            // called.
            listeners.toList().forEach { it.invoke(scene) }
        }
    }

    fun addListener(listener: (SameScreenPkScene) -> Unit) {
        // Adding the same listener twice keeps only one entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        Logger.info("SameScreenPkSeatOffsetStore", "addListener: listenerCount=${listeners.size}")
    }

    fun removeListener(listener: (SameScreenPkScene) -> Unit) {
        listeners.remove(listener)
        Logger.info("SameScreenPkSeatOffsetStore", "removeListener: listenerCount=${listeners.size}")
    }
}
