package elvolio

import com.yy.mobile.util.log.Logger

/** Stand-in for the host's second logger: lines through the host's log. */
object Logger2 {
    @JvmStatic
    fun log(tag: String, msg: String) = Logger.info(tag, msg)
}
