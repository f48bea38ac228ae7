package decoration

import com.yy.core.user.bean.DecorationInfo

/**
 * Stand-in for the host's user-decorations event: posted when the decorations of some users
 * arrive.
 */
class UserDecorationsEvent(private val decorations: DecorationInfo) {
    fun decorationData(): DecorationInfo = decorations
}
