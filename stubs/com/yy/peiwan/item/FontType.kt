package com.yy.peiwan.item

/** Stand-in for the host's font weights. */
enum class FontType { Regular, Bold }
