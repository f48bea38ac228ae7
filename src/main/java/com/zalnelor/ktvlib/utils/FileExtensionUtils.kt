/*
 * Returns the lowercased text after the last dot of a name, so "Song.KRC" gives "krc", and returns
 * an empty string when there is no dot.
 */
package com.zalnelor.ktvlib.utils

import java.util.Locale

object FileExtensionUtils {

    fun getExtension(fileName: String): String {
        val index = fileName.lastIndexOf(".")
        return if (index == -1) {
            ""
        } else {
            fileName.substring(index + 1).lowercase(Locale.getDefault())
        }
    }
}
