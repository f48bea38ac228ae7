package confirmdialog

/** Stand-in for the host's confirm dialog base; only its callback is named. */
open class ConfirmDialogBase {
    interface ConfirmDialogCallback {
        fun onCancel()
        fun onOk()
    }
}
