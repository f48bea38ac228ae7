package com.zalnelor.ktvlib.utils

import com.zalnelor.ktvlib.xml.bean.LrcCharData
import com.zalnelor.ktvlib.xml.bean.LrcData
import com.zalnelor.ktvlib.xml.bean.LrcEntryData
import org.w3c.dom.Element
import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Reads the XML lyric and pitch file of a song:
 * `<lyric><line start="1000" end="3000"><tone start="1000" end="1500" pitch="60">你</tone>...
 * </line>...</lyric>`, times in ms. A line without start or end takes them from its first and
 * last tone; a tone without pitch has pitch 0.
 */
object LrcFileReader {

    fun read(input: InputStream): LrcData {
        val document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input)
        val lineNodes = document.documentElement.getElementsByTagName("line")
        val entries = ArrayList<LrcEntryData>(lineNodes.length)
        for (i in 0 until lineNodes.length) {
            val line = lineNodes.item(i) as Element
            val toneNodes = line.getElementsByTagName("tone")
            val tones = ArrayList<LrcCharData>(toneNodes.length)
            for (j in 0 until toneNodes.length) {
                val tone = toneNodes.item(j) as Element
                tones.add(
                    LrcCharData(
                        tone.longAttr("start") ?: 0L,
                        tone.longAttr("end") ?: 0L,
                        tone.textContent ?: "",
                        tone.getAttribute("pitch").toIntOrNull() ?: 0
                    )
                )
            }
            val start = line.longAttr("start") ?: tones.firstOrNull()?.startTime ?: 0L
            val end = line.longAttr("end") ?: tones.lastOrNull()?.endTime ?: start
            entries.add(LrcEntryData(start, end, tones))
        }
        return LrcData(entries)
    }

    private fun Element.longAttr(name: String): Long? = getAttribute(name).trim().toLongOrNull()
}
