/*
 * Writes each lyric text to a temp file whose extension selects the format. It then checks the
 * start and end times, text and word durations in LrcParser's result.
 */
package lyrics

import lrc.LrcParser
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

/** The lyric files of a song, read through LrcParser, which picks the parser by extension. */
class LyricParsersTest {
    @get:Rule
    val folder = TemporaryFolder()

    private fun parse(name: String, text: String) =
        LrcParser().apply { load(File(folder.root, name).apply { writeText(text) }) }.parse()

    @Test
    fun lrcLinesEndWhereTheNextBeginsAndTheOffsetShiftsThem() {
        // Lines are keyed in time order even though the file lists them backwards. The 500 ms
        // offset is subtracted (1000 becomes 500, 3500 becomes 3000), and the last line, with
        // nothing after it, ends at its own start.
        val lyrics = parse("song.lrc", "[ti:Song]\n[offset:500]\n[00:03.50]second\n[00:01.00]first\n")!!
        assertEquals("Song", lyrics.tags["ti"])
        assertEquals(listOf(500, 3000), lyrics.lines.values.map { it.startTime })
        assertEquals(listOf(3000, 3000), lyrics.lines.values.map { it.endTime })
        assertEquals("first", lyrics.lines[0]!!.lyric)
    }

    @Test
    fun rcLineHasItsWordsAndDurations() {
        val lyrics = parse("song.rc", "[ar:Singer]\n[1000,2500]你(0,300)好(300,200)\n[4000,1000]啊(0,1000)\n")!!
        val first = lyrics.lines[0]!!
        assertEquals(1000, first.startTime)
        // In [1000,2500] the second number is a duration: 1000 + 2500 = 3500.
        assertEquals(3500, first.endTime)
        assertEquals("你好", first.lyric)
        assertArrayEquals(intArrayOf(300, 200), first.wordDurations)
        assertEquals(listOf("啊"), lyrics.lines[1]!!.words)
    }

    @Test
    fun krcLineJoinsItsTimedWords() {
        val line = parse("song.krc", "[ti:K]\n[1000,2000]<0,400,0>Hel<400,600,0>lo\n")!!.lines[0]!!
        assertEquals("Hello", line.lyric)
        // 1000 + 2000 = 3000, and the durations 400 and 600 are the middle number of each
        // angle-bracket tag.
        assertEquals(3000, line.endTime)
        assertArrayEquals(intArrayOf(400, 600), line.wordDurations)
    }

    @Test
    fun xmlLineTakesItsTimesFromTheTonesWhenMissing() {
        val lyrics = parse(
            "song.xml",
            "<lyric><line><tone start=\"1000\" end=\"1400\" pitch=\"60\">你</tone>" +
                "<tone start=\"1400\" end=\"2000\" pitch=\"62\">好</tone></line></lyric>"
        )!!
        val line = lyrics.lines[0]!!
        assertEquals("你好", line.lyric)
        // The start is the first tone's 1000 and the end the last tone's 2000; each word lasts its
        // end minus its start, giving 400 and 600.
        assertEquals(1000, line.startTime)
        assertEquals(2000, line.endTime)
        assertArrayEquals(intArrayOf(400, 600), line.wordDurations)
    }

    @Test
    fun unknownExtensionHasNoParser() {
        // An unknown extension makes parse return null instead of a lyric set.
        assertNull(parse("song.txt", "[00:01.00]x"))
    }
}
