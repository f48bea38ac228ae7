package com.zalnelor.ktvui

/** Where a song's files stand in the local cache. */
enum class SongResourceState {
    NONE,
    DOWNLOADING,
    READING
}

/** Told when a song's files are in its folder. */
interface SongReadyListener {
    fun onSongReady(songId: String, rootPath: String)
}

/** Told of the download progress of the current song, 0..100. */
interface ProgressListener {
    fun onProgress(progress: Int)
}
