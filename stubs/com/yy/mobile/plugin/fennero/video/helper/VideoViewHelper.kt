package com.yy.mobile.plugin.fennero.video.helper

import android.view.View

/**
 * Stand-in for the host's video-area helper, which lays the room's video views out in the view
 * it is given; this host draws no video (no renderer), so it only keeps the view.
 */
class VideoViewHelper(val view: View)
