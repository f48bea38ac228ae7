package com.yy.mobile.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** Stand-in for the host's clipboard helper: puts plain text on the system clipboard. */
object ClipboardUtils {
    @JvmStatic
    fun copy(context: Context, text: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, text))
    }
}
