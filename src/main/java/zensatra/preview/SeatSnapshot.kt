/*
 * Scores two uid lists by the share of equal uids at the same positions, counted over the length
 * of the shorter list.
 */
package zensatra.preview

data class SeatSnapshot(val uidList: List<Long>) {
    fun similarity(snapshot: SeatSnapshot): Float {
        val size = minOf(uidList.size, snapshot.uidList.size)
        // If either list is empty, the score is 1.
        if (size == 0) {
            return 1F
        }
        var count = 0F
        (0..size - 1).forEach { index ->
            if (uidList[index] == snapshot.uidList[index]) {
                count += 1
            }
        }
        // Example: [1,2] against [1,3,5] gives 1/2.
        return count / size
    }
}
