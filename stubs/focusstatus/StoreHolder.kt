package focusstatus

/** Stand-in for the host's follow-status codes. */
object StoreHolder {
    enum class Status(private val code: Int) {
        NOT_FOCUSED(0), FOCUSED(1), MUTUAL(2);

        fun value(): Int = code
    }
}
