package confirmdialog

/** Stand-in for the host's confirm dialog base; only its callbacks are named. */
open class ConfirmDialogBase {
    interface ConfirmDialogCallback {
        fun onCancel()
        fun onOk()
    }

    /** A callback that does nothing unless overridden. */
    open class DefaultCallback : ConfirmDialogCallback {
        override fun onCancel() {
        }

        override fun onOk() {
        }
    }

    /** A callback that only acts on OK. */
    abstract class OkListener : ConfirmDialogCallback {
        override fun onCancel() {
        }
    }

    /** A text-input dialog's listener: cancel and exit do nothing unless overridden. */
    abstract class DialogListener {
        open fun cancel() {
        }

        open fun onExit() {
        }
    }
}
