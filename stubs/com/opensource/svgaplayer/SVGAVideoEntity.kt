package com.opensource.svgaplayer

import android.graphics.Color

/**
 * Stand-in for the SVGA player library (com.opensource.svgaplayer, which no registry serves): a
 * decoded animation file, kept as its bytes; it plays for [durationMs] per loop. The stand-in
 * shows it as one solid shape in [color]: the #RRGGBB colour that a placeholder file names, else
 * one taken from the file's bytes.
 */
class SVGAVideoEntity(val bytes: ByteArray) {
    val durationMs: Long = 1000L

    val color: Int = Regex("#[0-9A-Fa-f]{6}").find(String(bytes, Charsets.ISO_8859_1))
        ?.let { Color.parseColor(it.value) }
        ?: (0xFF000000.toInt() or (bytes.contentHashCode() and 0xFFFFFF))
}
