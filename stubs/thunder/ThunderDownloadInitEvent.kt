package thunder

/** Stand-in for the host's event that its media engine finished starting. */
class ThunderDownloadInitEvent
