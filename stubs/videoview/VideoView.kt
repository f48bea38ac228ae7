package videoview

/** Stand-in for the host watch-live module's placement of one stream's view. */
data class VideoView(val uid: Long, val sid: Long, val width: Int, val height: Int, val index: Int)
