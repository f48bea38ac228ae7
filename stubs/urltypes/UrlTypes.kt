package urltypes

/** Stand-in for the host's url-type helper: the file kind a url names by its extension. */
object UrlTypes {
    private fun ext(url: String?) = url?.substringBefore('?')?.substringAfterLast('.', "")?.lowercase() ?: ""

    @JvmStatic
    fun isWebp(url: String?): Boolean = ext(url) == "webp"

    @JvmStatic
    fun isGif(url: String?): Boolean = ext(url) == "gif"
}
