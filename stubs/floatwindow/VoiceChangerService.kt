package floatwindow

/** Stand-in for the host's UGC public-chat float-window switch (looked up through Darts), kept in memory; on until set. */
class VoiceChangerService {
    @Volatile
    private var ugcFloatSwitch = true

    fun requestUgcFloatSwitch(): Boolean = ugcFloatSwitch

    fun setUgcFloatSwitch(open: Boolean) {
        ugcFloatSwitch = open
    }
}
