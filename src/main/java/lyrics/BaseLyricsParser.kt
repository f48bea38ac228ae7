package lyrics

import lyrics.lrc.LrcLyrics
import java.io.InputStream
import java.nio.charset.Charset

/**
 * Base of the lyric parsers. A parser names its file extension (or its format name) and says
 * whether it takes a given extension; FileTypeResolver asks canParse.
 */
abstract class BaseLyricsParser {
    open val extension: String
        get() = ""

    open val charset: Charset
        get() = Charsets.UTF_8

    open fun getFormatName(): String = extension

    open fun supportsExtension(ext: String): Boolean = ext.equals(extension, ignoreCase = true)

    open fun canParse(ext: String): Boolean = supportsExtension(ext)

    abstract fun parse(input: InputStream): LrcLyrics
}
