package com.yy.common.Image

/** Stand-in for the host image loader's load options (the default: no resize, no transform). */
class StoreHolder private constructor() {
    companion object {
        private val DEFAULT = StoreHolder()

        @JvmStatic
        fun defaultHolder(): StoreHolder = DEFAULT
    }
}
