package app.ktv.event

/** A song picked (in the KTV panel or a web page) to be ordered once the user is on a seat. */
class OnUpseatAndOrderSongEventArgs(val songId: Int)
