package com.yy.mobile.blur

/** Stand-in for the host's blur image transformation: its radius and sampling. */
class BlurTransform(val radius: Int, val sampling: Int)
