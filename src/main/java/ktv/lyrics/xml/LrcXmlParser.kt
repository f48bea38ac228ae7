/*
 * Reads an XML lyrics stream with LrcFileReader and rebuilds it as LrcLyrics. parse keeps the
 * entries in file order in a TreeMap keyed by index, and convertEntry turns each entry's tones
 * into word texts and per-word durations. canParse accepts "xml" in any letter case, and the tag
 * map is left empty.
 */
package ktv.lyrics.xml

import com.zalnelor.ktvlib.utils.LrcFileReader
import com.zalnelor.ktvlib.xml.bean.LrcData
import com.zalnelor.ktvlib.xml.bean.LrcEntryData
import lyrics.BaseLyricsParser
import lyrics.lrc.LrcLine
import lyrics.lrc.LrcLyrics
import java.io.InputStream
import java.util.TreeMap

/**
 * XML 格式歌词解析器
 * 只负责将数据转换为 LrcLyrics，不涉及 UI Model
 */
class LrcXmlParser : BaseLyricsParser() {

    override fun getFormatName(): String = "xml"

    override fun canParse(ext: String): Boolean {
        return ext.equals("xml", ignoreCase = true)
    }

    override fun parse(input: InputStream): LrcLyrics {
        val xmlLyrics: LrcData = LrcFileReader.read(input)
        val lyrics = LrcLyrics()
        lyrics.formatName = getFormatName()


        val normalLines = TreeMap<Int, LrcLine>()
        xmlLyrics.entrys.forEachIndexed { index,  entryData ->

            val line = convertEntry(entryData)
            // Keys are entry positions, not start times, so lines keep file order even when their
            // times overlap.
            normalLines[index] = line
        }
        lyrics.lines = normalLines

        lyrics.tags = HashMap()

        return lyrics
    }


    /**
     * 将XML库的LrcEntryData转换为自己的LrcLine
     */
    private fun convertEntry(data: LrcEntryData): LrcLine {
        val line = LrcLine()
        // Line times are copied from the entry. The word durations below come from the tones alone
        // and are not checked against this span.
        line.startTime = data.startTime.toInt()
        line.endTime = data.endTime.toInt()


        val durations = IntArray(data.tones.size)
        val words = mutableListOf<String>()
        val sb = StringBuilder()
        data.tones.forEachIndexed { index, charData ->
            durations[index] = (charData.endTime - charData.startTime).toInt()
            sb.append(charData.text)
            words.add(charData.text)
        }
        line.lyric = sb.toString()
        line.wordDurations = durations
        line.words = words

        return line
    }


}
