package com.yy.peiwan.item

/** Stand-in for the host's font kinds. */
enum class FontType { Regular, Bold }
