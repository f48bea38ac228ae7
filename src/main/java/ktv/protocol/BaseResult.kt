package ktv.protocol

import androidx.annotation.Keep

/**
 * Base of every svc reply and broadcast body: the server's result code and message, parsed from
 * the JSON body with Gson.
 */
@Keep
open class BaseResult {
    var result: Int = 0
    var msg: String? = null

    override fun toString(): String {
        return "BaseResult(result=$result, msg=$msg)"
    }
}
