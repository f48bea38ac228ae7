package com.duowan.mobile.dispatcher.schedule

import com.duowan.mobile.dispatcher.model.LayoutConfig
import java.util.concurrent.CopyOnWriteArrayList

/** Stand-in for the host's listener of layout changes (layout id, game type, PK mode). */
interface GameTypeListener {
    fun onLayoutConfigChanged(config: LayoutConfig?)
}

/** Stand-in for the host's contract of a processor that the game-type scheduler holds. */
interface GameTypeProcessor

/**
 * Stand-in for the host's game-type scheduler: tells its listeners each new layout config, and
 * holds the processors that templates add.
 */
object GameTypeScheduler {
    private val listeners = CopyOnWriteArrayList<GameTypeListener>()
    val processors = CopyOnWriteArrayList<GameTypeProcessor>()

    fun addGameTypeListener(listener: GameTypeListener) = addLiveParamListener(listener)

    fun removeGameTypeListener(listener: GameTypeListener) = removeLiveParamListener(listener)

    fun addProcessor(processor: GameTypeProcessor) {
        processors.addIfAbsent(processor)
    }

    fun removeProcessor(processor: GameTypeProcessor) {
        processors.remove(processor)
    }

    fun addLiveParamListener(listener: GameTypeListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeLiveParamListener(listener: GameTypeListener) {
        listeners.remove(listener)
    }

    fun dispatch(config: LayoutConfig?) {
        listeners.forEach { it.onLayoutConfigChanged(config) }
    }
}
