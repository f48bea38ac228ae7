package roomserver

import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the mini-game part of the app's room server (which can't be had): each room's game
 * players and their states (-1 none, 0 idle, 1 preparing, 2 playing) in memory, answered to
 * GET /api/minigame/getPlayerState?sp&roomId (through RoomServer's HTTP API) and sent, on each
 * change, as the player-state broadcast 6699/1000. The game reports its players through
 * setPlayerState / removePlayer.
 */
object MiniGameServer {

    private class Player(val uid: Long, val role: Int, val state: Int)

    private val gson = Gson()
    private val rooms = ConcurrentHashMap<Long, LinkedHashMap<Long, Player>>()

    /** A player of the room's game reports its state (role 1 a player). */
    @Synchronized
    fun setPlayerState(roomId: Long, uid: Long, state: Int, role: Int = 1) {
        rooms.getOrPut(roomId) { LinkedHashMap() }[uid] = Player(uid, role, state)
        RoomServer.send(6699, 1000, playerState(roomId))
    }

    /** A player left the room's game. */
    @Synchronized
    fun removePlayer(roomId: Long, uid: Long) {
        if (rooms[roomId]?.remove(uid) != null) RoomServer.send(6699, 1000, playerState(roomId))
    }

    /** The room's players and their states, as the server answers them. */
    @Synchronized
    fun playerState(roomId: Long): String = gson.toJson(mapOf(
        "result" to 0, "msg" to "",
        "player" to rooms[roomId]?.values?.map { mapOf("uid" to it.uid, "role" to it.role, "state" to it.state) }.orEmpty()
    ))

    fun reset() {
        rooms.clear()
    }
}
