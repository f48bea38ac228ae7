package mic

/** Stand-in for the host's mic service (looked up through Darts): mic switch and its volume. */
class MicService {
    @Volatile
    var openMic: Boolean = false

    @Volatile
    var virtualMicVolume: Int = 0

    fun isOpenMic(): Boolean = openMic
}
