package com.yy.mobile.sdkwrapper.flowmanagement.base.entity

/** Stand-in for the host media SDK's video scale modes. */
enum class VideoScaleMode { ASPECT_FIT, CLIP_TO_BOUNDS, FILL }

/** Stand-in for the host media SDK's size of a received video stream. */
data class VideoSizeInfo(val width: Int, val height: Int)
