package com.zalnelor.ktvlib.utils

import java.io.File
import java.io.IOException
import java.util.zip.ZipInputStream

/** Unzips a song's downloaded archive into its folder. */
object ZipUtils {

    interface UnzipListener {
        fun onError(e: Exception?)

        fun onFileUnZipped(list: List<File>?)
    }

    /**
     * Unzips [src] into [dst] (entries that would land outside [dst] are refused), tells the
     * listener the files written, and deletes the archive afterwards when [autoDeleteFile] is set.
     */
    fun unzip(src: String, dst: String, listener: UnzipListener?, autoDeleteFile: Boolean) {
        val target = File(dst).canonicalFile
        val written = ArrayList<File>()
        try {
            ZipInputStream(File(src).inputStream().buffered()).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    val out = File(target, entry.name).canonicalFile
                    if (!out.path.startsWith(target.path + File.separator)) {
                        throw IOException("zip entry outside the folder: ${entry.name}")
                    }
                    if (entry.isDirectory) {
                        out.mkdirs()
                    } else {
                        out.parentFile?.mkdirs()
                        out.outputStream().use { zip.copyTo(it) }
                        written.add(out)
                    }
                    entry = zip.nextEntry
                }
            }
        } catch (e: Exception) {
            listener?.onError(e)
            return
        }
        if (autoDeleteFile) {
            File(src).delete()
        }
        listener?.onFileUnZipped(written)
    }
}
