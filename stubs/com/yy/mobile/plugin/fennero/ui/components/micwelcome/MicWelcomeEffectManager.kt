package com.yy.mobile.plugin.fennero.ui.components.micwelcome

import com.yy.mobile.util.log.Logger

/**
 * Stand-in for the host's mic-welcome effect manager: the host tells it of each user who takes a
 * seat (welcome); it queues a welcome line a user and plays them one after another on the text
 * layer that the room attached (the UGC check picks the line's wording).
 */
object MicWelcomeEffectManager {
    const val DURATION_MS = 3000L

    private val queue = ArrayDeque<Pair<Long, String>>()
    private var container: MicWelcomeTextEffectContainer? = null
    private var isUgc: () -> Boolean = { false }

    fun attachTextContainer(container: MicWelcomeTextEffectContainer, isUgc: () -> Boolean) {
        this.container = container
        this.isUgc = isUgc
        playNext()
    }

    fun detachTextContainer() {
        container = null
    }

    /** A user took a seat. */
    fun welcome(uid: Long, nick: String) {
        Logger.info("MicWelcomeEffectManager", "welcome $uid")
        queue.addLast(uid to nick)
        playNext()
    }

    private fun playNext() {
        val layer = container ?: return
        if (layer.isPlaying) return
        val (_, nick) = queue.removeFirstOrNull() ?: return
        val text = if (isUgc()) "欢迎 $nick 上麦开黑" else "欢迎 $nick 上麦"
        layer.play(text, DURATION_MS) { playNext() }
    }

    fun clearQueue() {
        queue.clear()
    }

    fun clearAllState() {
        isUgc = { false }
    }
}
