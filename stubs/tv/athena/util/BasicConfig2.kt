/*
 * Reports null or empty collections and text as empty.
 */
package tv.athena.util

/** Stand-in for the host's collection helper. */
object BasicConfig2 {
    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()

    @JvmStatic
    fun isNullOrEmpty(text: CharSequence?): Boolean = isEmpty(text)
}
