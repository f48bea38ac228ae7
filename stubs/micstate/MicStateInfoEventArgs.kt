package micstate

/** Stand-in for the host's event that the channel's mic state changed (its arguments as the host gives them). */
class MicStateInfoEventArgs(val args: Any? = null) {
    /** The same arguments under the deprecated seat button's name. */
    val info: Any? get() = args
}
