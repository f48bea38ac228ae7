package roomserver

import com.google.gson.JsonObject

/**
 * Stand-in for the room server's skill-room menu endpoints (part of the app's room server, which
 * can't be had), beside RoomServer and on its rooms: resetting the room's heart values. Each
 * answer is made from the room's state under the caller's uid.
 */
object SkillMenusServer {

    private fun answer(result: Int, msg: String, fill: JsonObject.() -> Unit = {}): String =
        JsonObject().apply { addProperty("result", result); addProperty("msg", msg); fill() }.toString()

    /** The answer to an HTTP path of this part, or null for a path that is not one of them. */
    fun http(room: RoomServer.Room, path: String, q: Map<String, String>, body: JsonObject, caller: Long): String? =
        when (path) {
            "web/channel/skillcard/internal/charm/reset" -> resetCharm(room, caller)
            else -> null
        }

    private fun resetCharm(room: RoomServer.Room, caller: Long): String {
        if (!room.isManager(caller)) return answer(403, "没有权限")
        room.charm.clear()
        return answer(0, "")
    }
}
