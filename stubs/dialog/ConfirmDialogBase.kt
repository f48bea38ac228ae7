package dialog

/**
 * Stand-in for the host's input-dialog base (the dialog package's one): the listener of an input
 * dialog, told when it is cancelled or left.
 */
open class ConfirmDialogBase {
    abstract class DialogListener {
        open fun cancel() {
        }

        open fun onExit() {
        }
    }
}
