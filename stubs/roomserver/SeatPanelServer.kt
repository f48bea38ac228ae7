package roomserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The room server stand-in's part for the skill room's seat panel (see RoomServer): per room, the
 * seat badge's value type, each user's interaction count, and the grab-hat game with its hat per
 * seated user. Requests: 2701 the grab-hat game (service 6288); broadcasts: the seat list
 * (6188/1382) when a value changes, the grab-hat game (6188/2703) when it changes, and a CP pair
 * (6188/3030, the double-avatar animation of two users) when two users pair up.
 */
object SeatPanelServer {
    const val VALUE_CHARM = 0
    const val VALUE_GAME = 1
    const val VALUE_INTERACTION = 2
    const val HAT_QUERY = 2701
    const val HAT_CHANGED = 2703
    const val DOUBLE_AVATAR = 3030

    private class State {
        var valueType = VALUE_CHARM
        val interaction = ConcurrentHashMap<Long, Long>()
        var hatGameOpen = false
        val hats = linkedMapOf<Long, String>()
    }

    private val gson = Gson()
    private val states = ConcurrentHashMap<Long, State>()

    private fun state(room: RoomServer.Room) = states.getOrPut(room.ssid) { State() }

    fun reset() {
        states.clear()
    }

    /** The seat badge's value type of the room: charm, game or interaction count. */
    fun valueType(room: RoomServer.Room): Int = state(room).valueType

    /** What the seat list adds to a seated user. */
    fun seatUserExtras(room: RoomServer.Room, uid: Long): Map<String, Any> =
        mapOf("interactionValue" to (state(room).interaction[uid] ?: 0L))

    /** The room's owner switches the seat badge to another value type. */
    fun setValueType(ssid: Long, type: Int) = change(ssid) { state(it).valueType = type }

    /** A user on a seat gets interactions (likes, gifts counted by number). */
    fun addInteraction(ssid: Long, uid: Long, count: Long) =
        change(ssid) { room -> state(room).interaction.merge(uid, count, Long::plus) }

    /** A user on a seat receives gifts worth charm. */
    fun addCharm(ssid: Long, uid: Long, charm: Long) =
        change(ssid) { room -> room.charm[uid] = (room.charm[uid] ?: 0L) + charm }

    /** The grab-hat game starts (or its hats change): the hat label of each seated user. */
    fun openHatGame(ssid: Long, hats: Map<Long, String>) {
        val room = RoomServer.room(ssid) ?: return
        synchronized(RoomServer) {
            state(room).hatGameOpen = true
            state(room).hats.clear()
            state(room).hats.putAll(hats)
        }
        RoomServer.broadcast(6188, HAT_CHANGED, hatGame(room))
    }

    fun closeHatGame(ssid: Long) {
        val room = RoomServer.room(ssid) ?: return
        synchronized(RoomServer) {
            state(room).hatGameOpen = false
            state(room).hats.clear()
        }
        RoomServer.broadcast(6188, HAT_CHANGED, hatGame(room))
    }

    /**
     * Two users of the room pair up: the CP animation (svga) and, per line kind between two seats
     * (the line keys), the line animation.
     */
    fun pairUp(ssid: Long, uid: Long, friendUid: Long, svga: String, lines: Map<String, String>) {
        RoomServer.room(ssid) ?: return
        RoomServer.broadcast(6188, DOUBLE_AVATAR, gson.toJson(mapOf("result" to 0,
            "data" to listOf(mapOf("uid" to uid, "friendUid" to friendUid, "svga" to svga, "ext" to lines)))))
    }

    /** The part's requests; null for a code that is not its own. */
    fun handle(room: RoomServer.Room, code: Int): String? = when (code) {
        HAT_QUERY -> hatGame(room)
        else -> null
    }

    private fun hatGame(room: RoomServer.Room): String = JsonObject().apply {
        addProperty("result", 0)
        addProperty("ssid", room.ssid)
        addProperty("open", state(room).hatGameOpen)
        add("hats", gson.toJsonTree(state(room).hats.map { (uid, text) -> mapOf("uid" to uid, "text" to text) }))
    }.toString()

    private fun change(ssid: Long, action: (RoomServer.Room) -> Unit) {
        val room = RoomServer.room(ssid) ?: return
        synchronized(RoomServer) { action(room) }
        RoomServer.seatsChanged(room)
    }
}
