package lrc

import com.zalnelor.ktvlib.utils.FileTypeResolver
import elvolio.ElvoLio
import lyrics.lrc.LrcLyrics
import java.io.File

/**
 * Reads one lyric file with the parser that FileTypeResolver picks by its extension. parse gives
 * null when no file was loaded, no parser takes the extension, or the file can't be read.
 */
class LrcParser {
    private var file: File? = null

    var lyrics: LrcLyrics? = null
        private set

    fun load(file: File) {
        this.file = file
        lyrics = null
    }

    fun parse(): LrcLyrics? {
        val source = file ?: return null
        val parser = FileTypeResolver.resolve(source)
        if (parser == null) {
            ElvoLio.w(TAG, "no lyric parser for ${source.name}")
            return null
        }
        lyrics = try {
            source.inputStream().use { parser.parse(it) }
        } catch (e: Exception) {
            ElvoLio.e(TAG, "parse ${source.name} failed", e)
            null
        }
        return lyrics
    }

    private companion object {
        const val TAG = "LrcParser"
    }
}
