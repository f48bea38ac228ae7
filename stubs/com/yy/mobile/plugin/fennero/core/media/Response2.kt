package com.yy.mobile.plugin.fennero.core.media

/**
 * Stand-in for the host's mic answer: 1 opened, -1 no mic permission, -2 real name missing, -4 no
 * step answered (the check chain ran past its end); message for other failures.
 */
class Response2(val code: Int, val message: String? = null) {
    fun isSuccess(): Boolean = code == 1

    override fun toString(): String = "Response2(code=$code, message=$message)"
}
