package com.opensource.svgaplayer

/**
 * Stand-in for the SVGA player library (com.opensource.svgaplayer, which no registry serves): a
 * decoded animation file, kept as its bytes; it plays for [durationMs] per loop.
 */
class SVGAVideoEntity(val bytes: ByteArray) {
    val durationMs: Long = 1000L
}
