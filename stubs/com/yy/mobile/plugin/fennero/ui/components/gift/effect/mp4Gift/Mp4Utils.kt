package com.yy.mobile.plugin.fennero.ui.components.gift.effect.mp4Gift

import tv.athena.util.DebugConfig
import java.io.File

/** Stand-in for the host's mp4 gift cache: the local file of an effect URL once it is fetched. */
object Mp4Utils {
    fun cacheFile(url: String): File =
        File(File(DebugConfig.getAppContext().cacheDir, "mp4gift"), Integer.toHexString(url.hashCode()) + ".mp4")

    @JvmStatic
    fun findCached(url: String): File? = cacheFile(url).takeIf { it.isFile }

    @JvmStatic
    fun getLocalPath(url: String): String? = findCached(url)?.path
}
