/*
 * Extends BaseResult with an id, remark, private datetime and nullable reportLog flag, and
 * toString prints all four.
 */
package ktv.feedback

import ktv.protocol.BaseResult

class FeedbackBroadcastResult : BaseResult() {
    val id: Int = 0

    val remark: String = ""

    private val datetime: String = ""

    val reportLog: Boolean? = false

    override fun toString(): String {
        return "KtvFeedbackBroadcastResult(id=$id, remark='$remark', datetime='$datetime', reportLog='$reportLog')"
    }

    companion object

}
