package gamecard

/**
 * Stand-in for the host's chat-input event: the room's chat keyboard or emotion panel was shown
 * or hidden (with the keyboard's height). The callers read the one state under three names.
 */
class GameCardSendEvent(val isShowing: Boolean, val keyboardHeight: Int = 0) {
    val isShow: Boolean get() = isShowing
    val isKeyboardShow: Boolean get() = isShowing
}
