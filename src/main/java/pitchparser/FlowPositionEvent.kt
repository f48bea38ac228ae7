package pitchparser

import elvolio.ElvoLio
import zensatra.tone.ToneSequence
import java.io.File

/**
 * Reads a .pitch text file into the song's tones: "begin duration pitch" per tone (ms, MIDI
 * note), with a blank line between lyric lines. The sequence's offset is the number of lyric
 * lines. Null when the file can't be read or holds no tone.
 */
class FlowPositionEvent {
    fun parse(file: File): ToneSequence? {
        val tones = ArrayList<ToneSequence.Tone>()
        var lineCount = 0
        var inLine = false
        try {
            file.forEachLine { text ->
                val parts = text.trim().split(Regex("\\s+"))
                val values = if (parts.size == 3) parts.mapNotNull { it.toLongOrNull() } else emptyList()
                if (values.size == 3) {
                    if (!inLine) {
                        lineCount++
                        inLine = true
                    }
                    tones.add(tone(values[0], values[1], values[2].toInt()))
                } else {
                    inLine = false
                }
            }
        } catch (e: Exception) {
            ElvoLio.e("FlowPositionEvent", "read ${file.name} failed", e)
            return null
        }
        return sequence(tones, lineCount)
    }
}
