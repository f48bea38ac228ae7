package pitchparser

import com.zalnelor.ktvlib.utils.LrcFileReader
import elvolio.ElvoLio
import zensatra.tone.ToneSequence
import java.io.File

/**
 * Reads the tones of a song's XML lyric file (see LrcFileReader). The sequence's offset is the
 * number of lyric lines. Null when the file can't be read or holds no tone.
 */
class RequirementPopupEventBinder {
    fun parse(file: File): ToneSequence? {
        val data = try {
            file.inputStream().use { LrcFileReader.read(it) }
        } catch (e: Exception) {
            ElvoLio.e("RequirementPopupEventBinder", "read ${file.name} failed", e)
            return null
        }
        val tones = data.entrys.flatMap { line ->
            line.tones.map { tone(it.startTime, it.endTime - it.startTime, it.pitch) }
        }
        return sequence(tones, data.entrys.size)
    }
}
