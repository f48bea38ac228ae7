package app.ktv.event

/** Marks that the user folded the chat area (posted beside ZensaTraStateEventArgs). */
class KtvMarkerArgs
