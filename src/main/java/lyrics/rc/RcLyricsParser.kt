/*
 * Parses RC lyrics into LrcLyrics by reading the stream line by line and passing each line to
 * parseLine. Tag lines fill a shared tags map and yield no line. A line with a [start,duration]
 * stamp becomes an LrcLine, with per-word text and durations taken from (x,duration) markers.
 * Lyric lines are stored under consecutive indexes, so the map passed to setLines keeps file
 * order.
 */
package lyrics.rc

import elvolio.ElvoLio
import lyrics.BaseLyricsParser
import lyrics.lrc.LrcLine
import lyrics.lrc.LrcLyrics
import lyrics.lrc.TagKeys

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.TreeMap
import java.util.regex.Pattern

class RcLyricsParser : BaseLyricsParser() {
    /**
     * supported extension
     */
    override val extension: String
        get() = "rc"

    /**
     * system properties tags
     */
    //ti 歌名
    private val tagTitle = "[ti:"

    //ar 创建者 一般是歌词作者
    private val tagArtist = "[ar:"

    //offset 时间补偿值，单位是毫秒，正值表示整体提前，负值相反。这是用于总体调整显示快慢的。
    private val tagOffset = "[offset:"
    /**
     * A line starting with this prefix or any of the five below is stored under its raw tag name,
     * not under a TagKeys key.
     */
    private val tagBy = "[by:"// by
    private val tagHash = "[hash:"
    private val tagAlbum = "[al:"
    private val tagSign = "[sign:"
    private val tagQq = "[qq:"
    private val tagTotal = "[total:"

    /**
     * judge if you want to use this parser to decode the extension
     *
     * @param ext extension
     * @return boolean
     */
    override fun supportsExtension(ext: String): Boolean {
        return ext.equals("rc", ignoreCase = true)
    }

    /**
     * do parse actioins, return the parsed lyrics
     *
     * @param input input source
     * @return lyrics
     * @throws IOException exception
     */
    override fun parse(input: InputStream): LrcLyrics {

        val lyrics = LrcLyrics()
        lyrics.extension = extension
        lyrics.type=LrcLyrics.Types.rcType()

        // The stream is decoded with charset, and readLine returns null at end of stream, which
        // ends the loop.
        val reader = BufferedReader(InputStreamReader(input, charset))
        var line: String
        val lineInfos = TreeMap<Int, LrcLine>()
        val tags = HashMap<String, String>()
        var index = 0
        while (true) {
            line = reader.readLine() ?: break
            val tmp = parseLine(tags, line, lyrics)
            // combine
            if (tmp != null) {
                // index advances only for lyric lines, so the keys run 0..n-1 without gaps and the
                // TreeMap iterates in file order.
                lineInfos[index++] = tmp
            }
        }
        input.close()

        ////////////////////////////////
        // set system tags and info
        ////////////////////////////////
        lyrics.tags = tags
        lyrics.setLines(lineInfos)
        return lyrics
    }

    /**
     * Copies the list; a list with fewer than two entries yields an empty list.
     */
    private fun <T> List<T>.copyList(): List<T> {
        // Empty input returns emptyList(); any other size, including one, returns a new ArrayList
        // with the same elements in the same order.
        if (isEmpty()) {
            return emptyList()
        }
        if (size < 2) {
            return ArrayList(this)
        }
        val copy = ArrayList<T>(size)
        for (i in 0 until size) {
            copy.add(get(i))
        }
        return copy
    }

    private fun parseLine(tags: MutableMap<String, String>, line: String, lyric: LrcLyrics): LrcLine? {
        val tagStr: String
        val tagKey: String
        val contentStart: Int
        val contentEnd: Int
        when {
            // Title, artist and offset keep everything between the prefix and the last ], so
            // [offset:-200] stores "-200" under the offset key, still as a string.
            line.startsWith(tagTitle) -> {
                contentStart = tagTitle.length
                contentEnd = (line.lastIndexOf("]"))
                tagKey = TagKeys.titleKey()
                tagStr = line.substring(contentStart, contentEnd)
                tags.put(tagKey, tagStr)
                return null
            }
            line.startsWith(tagArtist) -> {
                contentStart = tagArtist.length
                contentEnd = (line.lastIndexOf("]"))
                tagKey = TagKeys.artistKey()
                tagStr = line.substring(contentStart, contentEnd)
                tags.put(tagKey, tagStr)
                return null
            }
            line.startsWith(tagOffset) -> {
                contentStart = tagOffset.length
                contentEnd = (line.lastIndexOf("]"))
                tagKey = TagKeys.offsetKey()
                tagStr = line.substring(contentStart, contentEnd)
                tags.put(tagKey, tagStr)
                return null
            }
            line.startsWith(tagBy) ||
                    line.startsWith(tagHash)||
                    line.startsWith(tagSign)||
                    line.startsWith(tagQq)||
                    line.startsWith(tagTotal)||
                    line.startsWith(tagAlbum)
            -> {
                // Takes the text between the first [ and the last ], then splits it on colons:
                // [by:abc] stores by=abc, [qq:] leaves only qq and stores "", and [hash:a:b] keeps
                // only a.
                tagStr = line.substring(line.indexOf("[") + 1, line.lastIndexOf("]"))
                val split = tagStr.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                tags.put(split[0], if (split.size == 1) "" else split[1])
                return null
            }
        }

        // 如果还没结束 则就是歌词了
        val p = Pattern.compile("\\[\\d+,\\d+]")
        val m = p.matcher(line)
        var ret: LrcLine
        if (m.find()) {
            ret = LrcLine()
            //解析时间标签
            val start = m.start()
            val end = m.end()
            var timeStr = line.substring(start + 1, end - 1)
            val times = timeStr.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val startTime = times[0].toInt()
            // The second number is a duration, so [1000,2500] gives startTime 1000 and endTime
            // 3500.
            ret.endTime = (startTime + times[1].toInt())
            ret.startTime = startTime

            //截取去除时间标签部分的歌词
            timeStr = line.substring(end, line.length)
            //解析每个字标签
            val pw = Pattern.compile("\\(\\d+,\\d+\\)")
            val mw = pw.matcher(timeStr) ?: return null
            // Each word comes before its marker: he(0,300)llo(300,200) splits into he, llo and a
            // trailing empty piece, which dropLastWhile removes.
            val words = timeStr.split("\\(\\d+,\\d+\\)".toRegex()).dropLastWhile { it.isEmpty() }.copyList()
            ret.words = words

            val wordDurations = IntArray(words.size)
            var i = 0
            // The second number of each marker becomes the duration of the word at the same
            // position, so the example gives [300,200].
            while (mw.find()) {
                // Markers beyond the word count are logged and skipped, and words without a marker
                // keep duration 0.
                if (i >= wordDurations.size) {
                    ElvoLio.w("RcLyricsFileReader", "字标签个数与字时间标签个数不相符")
                    continue
                }
                val wordsDisIntervalStr = mw.group()
                val wordsDisIntervalTimeStr = wordsDisIntervalStr.substring(wordsDisIntervalStr.indexOf('(') + 1, wordsDisIntervalStr.lastIndexOf(')'))
                val wordsDisIntervalTimeStrs = wordsDisIntervalTimeStr.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                //长度
                wordDurations[i] = wordsDisIntervalTimeStrs[1].toInt()
                i++
            }
            ret.wordDurations = wordDurations
            //干掉字时间标签
            ret.lyric=(mw.replaceAll(""))

        } else {
            return null
        }

        return ret
    }
}
