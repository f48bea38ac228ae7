/*
 * Reads a KRC stream into LrcLyrics: each line that opens with "[start,duration]" becomes an
 * LrcLine, a "[name:value]" line becomes a tag, and all other lines are skipped.
 */
package lyrics

import lyrics.lrc.LrcLine
import lyrics.lrc.LrcLyrics
import lyrics.lrc.TagKeys
import java.io.InputStream
import java.util.TreeMap

/**
 * Parser of word-timed KRC text: tag lines such as "[ti:Song]", and lyric lines
 * "[start,duration]<offset,duration,0>word<offset,duration,0>word", times in ms, word offsets
 * relative to the line start.
 */
class KrcLyricsParser : BaseLyricsParser() {
    override val extension: String
        get() = "krc"

    private val linePattern = Regex("^\\[(\\d+),(\\d+)](.*)$")
    /**
     * The third number is matched but not kept; a word's text runs up to the next "<" and may be
     * empty.
     */
    private val wordPattern = Regex("<(\\d+),(\\d+),\\d+>([^<]*)")
    private val tagPattern = Regex("^\\[([a-zA-Z]+):(.*)]$")

    override fun parse(input: InputStream): LrcLyrics {
        val lyrics = LrcLyrics()
        lyrics.extension = extension
        lyrics.type = LrcLyrics.Types.krcType()
        val tags = HashMap<String, String>()
        val lines = TreeMap<Int, LrcLine>()
        input.bufferedReader(charset).useLines { all ->
            all.map { it.trim() }.forEach { text ->
                val lineMatch = linePattern.find(text)
                if (lineMatch != null) {
                    val start = lineMatch.groupValues[1].toInt()
                    val line = LrcLine()
                    line.startTime = start
                    // For example, "[1000,2500]" spans 1000 to 3500 ms.
                    line.endTime = start + lineMatch.groupValues[2].toInt()
                    // Only each word's text and duration are stored; word offsets, and any text
                    // before the first word tag, are dropped.
                    val words = wordPattern.findAll(lineMatch.groupValues[3]).toList()
                    line.words = words.map { it.groupValues[3] }
                    line.wordDurations = words.map { it.groupValues[2].toInt() }.toIntArray()
                    line.lyric = line.words.joinToString("")
                    // Lines are keyed 0, 1, 2 in file order, not sorted by start time.
                    lines[lines.size] = line
                } else {
                    tagPattern.find(text)?.let { tag ->
                        val key = when (tag.groupValues[1]) {
                            "ti" -> TagKeys.titleKey()
                            "ar" -> TagKeys.artistKey()
                            "offset" -> TagKeys.offsetKey()
                            else -> tag.groupValues[1]
                        }
                        // The value is stored untrimmed; the offset tag is kept but not applied to
                        // any time.
                        tags[key] = tag.groupValues[2]
                    }
                }
            }
        }
        lyrics.tags = tags
        lyrics.lines = lines
        return lyrics
    }
}
