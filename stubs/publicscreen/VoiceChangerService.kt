package publicscreen

/**
 * Stand-in for the host's public-screen service (looked up through Darts): reloading the signed-in
 * user's public-screen expand config (bubble, badge); here it counts the reloads asked for.
 */
class VoiceChangerService {
    @Volatile
    var expandConfigQueries = 0
        private set

    fun queryUserPublicScreenExpandConfig() {
        expandConfigQueries++
    }
}
