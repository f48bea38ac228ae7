/*
 * Feeds the same three tones to the .prc, plain text and XML readers. Each reader is expected to
 * give equal begin, end and pitch triples, an offset of 2 for two lyric lines, and a start time
 * equal to the first tone's begin.
 */
package pitchparser

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import zensatra.tone.ToneSequence
import java.io.File

/** The three pitch-file readers give the song's tones, with the lyric line count as offset. */
class PitchParsersTest {
    @get:Rule
    val folder = TemporaryFolder()

    private fun file(name: String, text: String) = File(folder.root, name).apply { writeText(text) }

    /**
     * Casts every tone to ToneSequence.Tone; the !! makes a null result fail here.
     */
    private fun spans(seq: ToneSequence?) =
        seq!!.tones.map { it as ToneSequence.Tone }.map { listOf(it.begin, it.end, it.pitch.toLong()) }

    @Test
    fun eachFormatGivesTheSameTones() {
        val expected = listOf(listOf(1000L, 1400L, 60L), listOf(1400L, 2000L, 62L), listOf(3000L, 3500L, 64L))
        // A prc tone's begin is its line start plus its word start: 1000 + 400 = 1400, and it ends
        // at 1400 + 600 = 2000.
        val prc = SeatDataSource().parse(file("a.prc", "[1000,1000]<0,400,60><400,600,62>\n[3000,500]<0,500,64>\n"))
        // Each text row is begin, duration and pitch; the blank row splits the tones into two
        // lines.
        val txt = FlowPositionEvent().parse(file("a.pitch", "1000 400 60\n1400 600 62\n\n3000 500 64\n"))
        val xml = RequirementPopupEventBinder().parse(file("a.xml",
            "<lyric><line><tone start=\"1000\" end=\"1400\" pitch=\"60\">a</tone><tone start=\"1400\" end=\"2000\" pitch=\"62\">b</tone></line>" +
                "<line><tone start=\"3000\" end=\"3500\" pitch=\"64\">c</tone></line></lyric>"))
        listOf(prc, txt, xml).forEach {
            assertEquals(expected, spans(it))
            assertEquals(2, it!!.offset)
            assertEquals(1000L, it.startTime)
        }
    }

    @Test
    fun fileWithoutTonesGivesNothing() {
        assertNull(SeatDataSource().parse(file("b.prc", "[ti:x]\n")))
        assertNull(FlowPositionEvent().parse(File(folder.root, "missing.pitch")))
    }
}
