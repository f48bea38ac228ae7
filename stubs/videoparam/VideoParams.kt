package videoparam

import android.graphics.Bitmap

/** Stand-in for the host watch-live module's place of one video (pixels) and its slot index. */
data class VideoViewParam(val width: Int, val height: Int, val x: Int, val y: Int, val index: Int) {
    var offsetX: Float = 0f
    var offsetY: Float = 0f
}

/** Stand-in for the host watch-live module's player layout: the slots, a background, the frame. */
class VideoPlayerParam(val layoutParams: Array<VideoViewParam>, val backgroundImage: Bitmap?, val layoutParam: VideoViewParam)
