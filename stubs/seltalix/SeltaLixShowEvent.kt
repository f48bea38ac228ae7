package seltalix

/** Stand-in for the host's event that the PK panel was shown or hidden. */
class SeltaLixShowEvent(val isShowing: Boolean)
