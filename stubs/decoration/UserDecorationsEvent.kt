package decoration

import com.yy.core.user.bean.DecorationInfo

/**
 * Stand-in for the host's user-decorations event: posted when the decorations of some users
 * arrive.
 */
class UserDecorationsEvent(private val decorations: DecorationInfo) {
    fun decorationData(): DecorationInfo = decorations

    /** The same decorations grouped by user. */
    val decorationResult: Result
        get() = Result(decorations.data.groupBy { it.uid }.map { (uid, list) -> UserDecorations(uid, list) })

    class Result(val data: List<UserDecorations>?)

    class UserDecorations(val uid: Long, val data: List<DecorationInfo.Data>)
}
