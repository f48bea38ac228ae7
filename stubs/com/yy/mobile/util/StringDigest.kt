package com.yy.mobile.util

import java.security.MessageDigest

/** Stand-in for the host's string digest: the MD5 of the UTF-8 text, as 32 lower-case hex digits. */
object StringDigest {
    @JvmStatic
    fun digest(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}

/** The host's other name of the same digest (the lock dialog calls it). */
fun encrypt(text: String): String = StringDigest.digest(text)
