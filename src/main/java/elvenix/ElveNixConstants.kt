/*
 * Maps an ordered pair of seat numbers to a line key by checking it against four fixed pair
 * tables, and maps a line key to a fixed width and height. Pairs match only in the stored
 * ascending order, so (3, 2) matches nothing while (2, 3) does. isCanShowElveNix uses the same
 * tables as getLineKey but answers only whether any table holds the pair.
 */
package elvenix

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.zensatra.ui.components.channelseat.cp.LineKey

object ElveNixConstants {
    /**
     * Ascending pairs that differ by one, inside 1..4 or inside 5..8; 4 and 5 are never paired.
     */
    private val line12Pairs = mutableListOf(
        listOf(1, 2),
        listOf(2, 3),
        listOf(3, 4),
        listOf(5, 6),
        listOf(6, 7),
        listOf(7, 8)
    )

    /**
     * Pairs that differ by four, joining each of 1..4 with its partner in 5..8.
     */
    private val line15Pairs = mutableListOf(
        listOf(1, 5),
        listOf(2, 6),
        listOf(3, 7),
        listOf(4, 8)
    )

    private val line13Pairs = mutableListOf(
        listOf(1, 3),
        listOf(2, 4),
        listOf(5, 7),
        listOf(6, 8)
    )

    private val line14Pairs = mutableListOf(
        listOf(1, 4),
        listOf(5, 8)
    )

    fun getLineKey(numA: Int, numB: Int): String? {
        LogInjectManager.info("Inject_ElveNixConstants", arrayOf("getLineKey", numA, numB))
        val pair = listOf(numA, numB)
        // The four tables share no pair, so the checking order never changes the result; for
        // example, (5, 7) is found only in line13Pairs and gives Line13.
        return when {
            pair in line12Pairs -> LineKey.Line12.key
            pair in line15Pairs -> LineKey.Line15.key
            pair in line13Pairs -> LineKey.Line13.key
            pair in line14Pairs -> LineKey.Line14.key
            else -> null
        }
    }

    fun getSvgaWidthHeightByLineKey(key: String): Pair<Int, Int> {
        LogInjectManager.info("Inject_ElveNixConstants", arrayOf("getSvgaWidthHeightByLineKey", key))
        // Line15 has no entry here, so its key falls through to (0, 0) along with any unknown key.
        return when {
            key == LineKey.Line13.key -> Pair(168, 40)   // 13号线
            key == LineKey.Line14.key -> Pair(242, 40)   // 14号线
            key == LineKey.Line12.key -> Pair(84, 40)    // 12号线
            else -> Pair(0, 0)
        }
    }

    fun isCanShowElveNix(numA: Int, numB: Int): Boolean {
        LogInjectManager.info("Inject_ElveNixConstants", arrayOf("isCanShowElveNix", numA, numB))
        // Tables hold only 1..8, so this early exit gives the same false as the lookup would.
        if (numA <= 0 || numB <= 0) return false
        val pair = listOf(numA, numB)
        return pair in line12Pairs ||
                pair in line15Pairs ||
                pair in line13Pairs ||
                pair in line14Pairs
    }
}
