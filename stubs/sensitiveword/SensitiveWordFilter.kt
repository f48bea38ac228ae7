package sensitiveword

/**
 * Stand-in for the host's sensitive-word filter (registered with the service look-up): a text is
 * sensitive when it contains one of the words set here.
 */
class SensitiveWordFilter {
    val words: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    fun containSensitiveWord(text: String): Boolean = words.any { it.isNotEmpty() && text.contains(it) }
}
