package tv.athena.util

/** Stand-in for the host library's emptiness checks. */
object EmptyUtil {
    @JvmStatic
    fun isEmptyList(list: Collection<*>?): Boolean = list == null || list.isEmpty()

    @JvmStatic
    fun isEmptyText(text: CharSequence?): Boolean = text == null || text.isEmpty()
}
