package pitchparser

import elvolio.ElvoLio
import zensatra.tone.ToneSequence
import java.io.File

/**
 * Reads a .prc pitch file into the song's tones: one lyric line per text line,
 * "[lineStart,lineDuration]<offset,duration,pitch><offset,duration,pitch>...", times in ms with
 * tone offsets from the line start, pitch as a MIDI note. The sequence's offset is the number of
 * lyric lines. Null when the file can't be read or holds no tone.
 */
class SeatDataSource {
    private val linePattern = Regex("^\\s*\\[(\\d+),(\\d+)]")
    private val tonePattern = Regex("<(\\d+),(\\d+),(-?\\d+)>")

    fun parse(file: File): ToneSequence? {
        val tones = ArrayList<ToneSequence.Tone>()
        var lineCount = 0
        try {
            file.forEachLine { text ->
                val line = linePattern.find(text) ?: return@forEachLine
                val start = line.groupValues[1].toLong()
                lineCount++
                tonePattern.findAll(text, line.range.last + 1).forEach {
                    tones.add(tone(start + it.groupValues[1].toLong(), it.groupValues[2].toLong(), it.groupValues[3].toInt()))
                }
            }
        } catch (e: Exception) {
            ElvoLio.e("SeatDataSource", "read ${file.name} failed", e)
            return null
        }
        return sequence(tones, lineCount)
    }
}

internal fun tone(begin: Long, duration: Long, pitch: Int) = ToneSequence.Tone().also {
    it.begin = begin
    it.end = begin + duration
    it.pitch = pitch
}

internal fun sequence(tones: List<ToneSequence.Tone>, lineCount: Int): ToneSequence? {
    if (tones.isEmpty()) return null
    return ToneSequence(tones).also { it.offset = lineCount }
}
