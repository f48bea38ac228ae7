/*
 * Logs how well each seat snapshot matches the one before it. When the level rises, the new uid
 * list is scored against the stored snapshot; otherwise the snapshot is only recorded. In both
 * cases the new snapshot and level replace the stored ones.
 */
package zensatra.preview

import com.yy.mobile.plugin.fennero.core.zensatra.entity.SeatWrapper
import com.yy.mobile.util.log.Logger

class PreviewDataSourceChecker {

    private var lastSnapshot: SeatSnapshot? = null
    private var lastLevel = 0

    fun check(level: Int, seatWrapper: SeatWrapper?) {
        val snapshot = seatWrapper.getSnapshot()

        Logger.info(TAG, "check level:$level")
        if (level > lastLevel) {
            // Without a previous snapshot the similarity defaults to 0.5
            val score = lastSnapshot?.let { snapshot.similarity(it) } ?: 0.5F
            // Example: [1,2,3] followed by [1,2,4] scores 2/3, about 0.67, so it logs a warning.
            // The 0.5 default also always warns.
            if (score >= 0.7f) {
                Logger.info(
                    TAG,
                    "预览数据质量:${lastSnapshot}->${snapshot}, similarity:$score",
                )
            } else {
                Logger.warn(
                    TAG,
                    "预览数据质量低：${lastSnapshot}->${snapshot}, similarity:$score",
                )
            }
        } else {
            Logger.info(TAG, "record snapshot:$snapshot")
        }
        lastSnapshot = snapshot
        lastLevel = level
    }

    private fun SeatWrapper?.getSnapshot(): SeatSnapshot {
        // A null user becomes uid 0, and a null wrapper gives an empty list.
        return SeatSnapshot(this?.users?.map { it?.uid ?: 0L } ?: emptyList())
    }

    companion object {
        private const val TAG = "PreviewDataSourceChecker"
    }
}
