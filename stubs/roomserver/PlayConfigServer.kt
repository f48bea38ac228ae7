package roomserver

import com.google.gson.Gson

/**
 * Stand-in for the play-config part of the app's room server (which can't be had): the list of
 * play configs in memory, sent on each change as the play-config broadcast 6188/0xa41 (a JSON
 * array of the configs).
 */
object PlayConfigServer {

    private val gson = Gson()
    private val configs = mutableListOf<Map<String, Any?>>()

    /** The play configs change: kept and broadcast. */
    @Synchronized
    fun setPlayConfigs(list: List<Map<String, Any?>>) {
        configs.clear()
        configs += list
        RoomServer.send(6188, 0xa41, gson.toJson(configs))
    }

    fun reset() = synchronized(this) { configs.clear() }
}
