package com.yy.dreamer.plugin.liveanchorapi

/** Stand-in for the host's anchor mic opener (looked up through Darts): its AI voice-activity switch. */
class MicOpener {
    @Volatile
    var aiVadEnabled: Boolean = true
        private set

    fun enableAIVAD(enable: Boolean) {
        aiVadEnabled = enable
    }
}
