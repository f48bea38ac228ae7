package com.zalnelor.ktvlib.utils

/** Song ids travel as text in the song cache; this reads one back (0 when it is no number). */
object SongIdParser {
    fun parse(songId: String): Int = songId.trim().toIntOrNull() ?: 0
}
