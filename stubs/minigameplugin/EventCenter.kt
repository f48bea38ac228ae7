package minigameplugin

import android.os.Handler
import android.os.Looper
import com.yy.core.minigame.MiniGameState
import com.yy.mobile.EventCenter as HostBus
import minigameseat.MiniSollaTorChangeEvent
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the host's mini-game engine plug-in (not rebuilt): init loads it (the callback runs
 * on the main thread), container is the fragment class that hosts a game once it is active, and
 * the players' states are those the game reports (report), each report posted as a player-list
 * change on the host's bus.
 */
class EventCenter {
    @Volatile
    var isPluginActive = false
        private set

    private val states = ConcurrentHashMap<Long, MiniGameState>()

    val container: Class<*>?
        get() = if (isPluginActive) MiniGameEngineFragment::class.java else null

    fun init(onReady: () -> Unit) {
        Handler(Looper.getMainLooper()).post {
            isPluginActive = true
            onReady()
        }
    }

    fun getCurrentPlayerGameState(uid: Long): MiniGameState = states[uid] ?: MiniGameState.NONE

    /** What the running game tells the engine of a player. */
    fun report(uid: Long, state: MiniGameState) {
        states[uid] = state
        HostBus.getInstance().post(MiniSollaTorChangeEvent(states.keys.toList()))
    }
}
