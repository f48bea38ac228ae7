package elvolio

/**
 * The KTV library's one logging facade (also called under the names AppLog, Logger2, KtvLogger and
 * LogUtils.Logger). KtvLib.init hands it the host's [Logger]; until then lines go to the console.
 * A message with params is formatted with String.format, as the callers write "%s" and "%d".
 */
object ElvoLio {
    @Volatile
    private var delegate: Logger? = null

    @JvmStatic
    fun setDelegate(logger: Logger?) {
        delegate = logger
    }

    @JvmStatic
    fun d(tag: String, msg: String?, vararg args: Any?) {
        delegate?.debug(tag, msg, *nonNull(args)) ?: console("D", tag, msg, null, args)
    }

    @JvmStatic
    fun i(tag: String, msg: String?, vararg args: Any?) {
        delegate?.info(tag, msg, *nonNull(args)) ?: console("I", tag, msg, null, args)
    }

    @JvmStatic
    fun v(tag: String, msg: String?, vararg args: Any?) {
        delegate?.verbose(tag, msg, *nonNull(args)) ?: console("V", tag, msg, null, args)
    }

    @JvmStatic
    fun w(tag: String, msg: String?, vararg args: Any?) {
        delegate?.warn(tag, msg, *nonNull(args)) ?: console("W", tag, msg, null, args)
    }

    @JvmStatic
    fun e(tag: String, msg: String?) {
        e(tag, msg, null)
    }

    @JvmStatic
    fun e(tag: String, msg: String?, t: Throwable?, vararg args: Any?) {
        delegate?.error(tag, msg, t, *nonNull(args)) ?: console("E", tag, msg, t, args)
    }

    private fun nonNull(args: Array<out Any?>): Array<Any> = Array(args.size) { args[it] ?: "null" }

    private fun console(level: String, tag: String, msg: String?, t: Throwable?, args: Array<out Any?>) {
        val text = if (msg != null && args.isNotEmpty()) {
            try {
                String.format(msg, *args)
            } catch (e: Exception) {
                msg + " " + args.joinToString()
            }
        } else {
            msg
        }
        println("$level/$tag: $text")
        t?.printStackTrace(System.out)
    }
}
