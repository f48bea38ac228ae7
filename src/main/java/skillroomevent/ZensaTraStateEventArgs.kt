package skillroomevent

/** The room screen's state change: screenState false folds the mini-game chat area away. */
class ZensaTraStateEventArgs(val screenState: Boolean)
