package lrc

import lyrics.BaseLyricsParser
import lyrics.lrc.LrcLine
import lyrics.lrc.LrcLyrics
import lyrics.lrc.TagKeys
import java.io.InputStream
import java.util.TreeMap

/**
 * Parser of line-timed LRC: "[mm:ss.xx]text" (a line may carry several time tags) and tag lines
 * such as "[ti:Song]". Lines are ordered by time; each ends where the next begins, and the last
 * ends where it begins, as LRC gives no end. The [offset:] tag (ms, positive is earlier) shifts
 * every line.
 */
class LrcLyricsParser : BaseLyricsParser() {
    override val extension: String
        get() = "lrc"

    /**
     * The fraction part is optional and may follow "." or ":"; when it is absent, toMs counts it
     * as 0 ms.
     */
    private val timePattern = Regex("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]")
    private val tagPattern = Regex("^\\[([a-zA-Z]+):(.*)]$")

    override fun parse(input: InputStream): LrcLyrics {
        val lyrics = LrcLyrics()
        lyrics.extension = extension
        lyrics.type = LrcLyrics.Types.lrcType()
        val tags = HashMap<String, String>()
        val timed = ArrayList<Pair<Int, String>>()
        input.bufferedReader(charset).useLines { all ->
            all.map { it.trim() }.forEach { text ->
                val times = timePattern.findAll(text).toList()
                // A line is timed only if a time tag opens it; "[00:12.00][00:45.50]Hi" adds "Hi"
                // at 12000 and again at 45500 ms.
                if (times.isNotEmpty() && times.first().range.first == 0) {
                    val lyric = text.substring(times.last().range.last + 1).trim()
                    times.forEach { timed.add(toMs(it) to lyric) }
                } else {
                    tagPattern.find(text)?.let { tag ->
                        val key = when (tag.groupValues[1]) {
                            "ti" -> TagKeys.titleKey()
                            "ar" -> TagKeys.artistKey()
                            "offset" -> TagKeys.offsetKey()
                            else -> tag.groupValues[1]
                        }
                        // Unknown tag names keep their own name; a repeated tag keeps its last
                        // value.
                        tags[key] = tag.groupValues[2].trim()
                    }
                }
            }
        }
        // A missing or non-numeric offset counts as 0.
        val offset = tags[TagKeys.offsetKey()]?.toIntOrNull() ?: 0
        // The sort is stable, so lines with equal times keep their file order.
        timed.sortBy { it.first }
        val lines = TreeMap<Int, LrcLine>()
        timed.forEachIndexed { index, (start, text) ->
            val line = LrcLine()
            // Clamped at 0: with offset 500, a line at 300 ms starts at 0.
            line.startTime = maxOf(0, start - offset)
            line.endTime = maxOf(0, (timed.getOrNull(index + 1)?.first ?: start) - offset)
            line.lyric = text
            lines[index] = line
        }
        lyrics.tags = tags
        lyrics.lines = lines
        return lyrics
    }

    private fun toMs(match: MatchResult): Int {
        val minutes = match.groupValues[1].toInt()
        val seconds = match.groupValues[2].toInt()
        val fraction = match.groupValues[3]
        val fractionMs = when {
            fraction.isEmpty() -> 0
            // The fraction is read as tenths, hundredths or its first three digits in ms:
            // "[01:02.5]" gives 62000 + 500 = 62500.
            fraction.length == 1 -> fraction.toInt() * 100
            fraction.length == 2 -> fraction.toInt() * 10
            else -> fraction.substring(0, 3).toInt()
        }
        return (minutes * 60 + seconds) * 1000 + fractionMs
    }
}
