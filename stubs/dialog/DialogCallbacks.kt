package dialog

/** Stand-in for the host's dialog callbacks: the OK and cancel buttons of a confirm dialog. */
class DialogCallbacks {
    interface Callback {
        fun onCancel()

        fun onOk()
    }
}
