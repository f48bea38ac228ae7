package event

import com.yy.core.minigame.MiniGameState

/** The mini-game players' states (uid to state) that SollaTorImpl last received. */
class MiniSollaTorStateEvent(val stateList: Map<Long, MiniGameState>) {
    override fun toString(): String = "MiniSollaTorStateEvent(stateList=$stateList)"
}
