package host

/** Stand-in for the host app's identity (looked up through ServiceLocator): its name. */
class HostInfo(private val name: String = "dreamer") {
    fun getHostName(): String = name
}
