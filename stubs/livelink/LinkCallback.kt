package livelink

/** Stand-in for the live-anchor plug-in's link-request callback: told whether the link was sent. */
fun interface LinkCallback {
    fun onSendLink(sent: Boolean)
}
