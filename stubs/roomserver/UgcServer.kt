package roomserver

import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the UGC part of the app's room server (which can't be had), reached through
 * RoomServer's HTTP API: each room's PIN lock in memory. A lock is set by the room's owner or a
 * manager with the PIN's digest (32 hex digits; a plain PIN is refused), an empty one removes it.
 */
object UgcServer {

    private val locks = ConcurrentHashMap<Long, String>()

    /** The digest a room is locked with, or null. */
    fun lockOf(roomId: Long): String? = locks[roomId]

    fun reset() {
        locks.clear()
    }

    private fun answer(result: Int, msg: String) =
        JsonObject().apply { addProperty("result", result); addProperty("msg", msg) }.toString()

    /** The UGC requests of the HTTP API, or null for another path. */
    internal fun http(room: RoomServer.Room, path: String, q: Map<String, String>, payload: JsonObject, caller: Long): String? =
        when (path) {
            "web/channel/skillcard/roomNo/ambiguous/setLock" -> setLock(room, caller, q["pwd"].orEmpty())
            else -> null
        }

    private fun setLock(room: RoomServer.Room, caller: Long, pwd: String): String {
        if (!room.isManager(caller)) return answer(403, "没有权限")
        if (pwd.isEmpty()) {
            locks.remove(room.roomId) ?: return answer(1, "房间未上锁")
            return answer(0, "")
        }
        if (!pwd.matches(Regex("[0-9a-f]{32}"))) return answer(400, "密码格式错误")
        locks[room.roomId] = pwd
        return answer(0, "")
    }
}
