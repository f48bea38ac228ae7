package com.yy.mobile.plugin.fennero.core.pk

/** Stand-in for the host's team-fight PK game of the room (looked up through ServiceLocator): running until stopped. */
class PkGameManager {
    @Volatile
    var isPlaying: Boolean = false

    fun stopGame() {
        isPlaying = false
    }
}
