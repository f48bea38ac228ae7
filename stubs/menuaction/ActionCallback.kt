package menuaction

/** Stand-in for the host's menu-action callback: told when an action has handled its tap. */
interface ActionCallback {
    /** dismissMenu: whether the host closes the menu sheet. */
    fun onClickFinished(dismissMenu: Boolean)
}
