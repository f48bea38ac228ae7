package com.duowan.mobile.basemedia.watchlive.template.watch

/**
 * Stand-in for the host's watch-live mix capability (Darts): whether this room's video may be
 * played as the server's mixed stream (the host's live strategy decides; settable here), and the
 * mixed player's video switch (its video shows while it is on).
 */
class WatchMixCapability {
    @Volatile
    var mixPlay = false

    @Volatile
    var playerVideoEnabled = true
        private set

    fun canMixPlay(): Boolean = mixPlay

    fun setPlayerVideoEnable(enable: Boolean) {
        playerVideoEnabled = enable
    }

    /** The player's sound (the UGC live room's sound button). */
    @Volatile
    private var playerAudioEnabled = true

    fun isPlayerAudioEnable(): Boolean = playerAudioEnabled

    fun setPlayerAudioEnable(enable: Boolean) {
        playerAudioEnabled = enable
    }
}
