/*
 * Holds the channel's lifecycle back until the channel signal ON_CREATE arrives, while still
 * tracking the page's UI events, then replays the last UI event so observers catch up. Signal
 * events (create, destroy) and UI events (start, resume, pause, stop) arrive through the one
 * handleLifecycleEvent; two fields remember each kind and decide what reaches the base registry.
 */
package com.yy.mobile.lifecycle.channel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.yy.mobile.util.log.Logger

class OrganizedStateRegistry(
    lifecycleOwner: LifecycleOwner
) : LifecycleRegistry(lifecycleOwner) {
    /**
     * Last UI event seen; ON_ANY means none yet.
     */
    private var uiState = Lifecycle.Event.ON_ANY
    /**
     * Last channel signal; UI events pass through only while it is ON_CREATE.
     */
    private var signalState = Lifecycle.Event.ON_ANY
    /**
     * UI event before the latest ON_STOP, put back into uiState on ON_DESTROY.
     */
    private var uiStateBeforeStop = Lifecycle.Event.ON_ANY

    /**
     * The observers, in the order added. This lifecycle library has no event up from DESTROYED, so
     * an ON_CREATE after ON_DESTROY adds them again and they start over from ON_CREATE.
     */
    private val observers = LinkedHashSet<LifecycleObserver>()

    override fun addObserver(observer: LifecycleObserver) {
        observers.add(observer)
        super.addObserver(observer)
    }

    override fun removeObserver(observer: LifecycleObserver) {
        observers.remove(observer)
        super.removeObserver(observer)
    }

    private fun create() {
        if (currentState != Lifecycle.State.DESTROYED) {
            super.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
            return
        }
        // Iterating a copy keeps the loops apart from any changes observers make to the set during
        // their callbacks.
        val restarted = observers.toList()
        restarted.forEach { super.removeObserver(it) }
        super.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        restarted.forEach { super.addObserver(it) }
    }

    override fun handleLifecycleEvent(state: Lifecycle.Event) {
        Logger.d("OrganizedStateRegistry", "handleLifecycleEvent newState = $state，uiState = $uiState, signalState = $signalState")
        when (state) {
            // 收到onCreate后，补发之前缓存的ui状态
            Lifecycle.Event.ON_CREATE -> {
                signalState = state
                create()
                if (uiState == Lifecycle.Event.ON_ANY) {
                    return
                }
                // Replay goes through the base rules: after a page resume, ON_RESUME moves
                // observers from CREATED to RESUMED, sending ON_START then ON_RESUME; a stored
                // ON_PAUSE lands on STARTED and ON_STOP changes nothing.
                super.handleLifecycleEvent(uiState)
                return
            }
            // 如果这个过程中产生了onStart，先缓存起来，等到onCreate后再真正去处理
            Lifecycle.Event.ON_START -> {
                uiState = state
                if (signalState != Lifecycle.Event.ON_CREATE) {
                    return
                }
            }
            Lifecycle.Event.ON_RESUME -> {
                uiState = state
                if (signalState != Lifecycle.Event.ON_CREATE) {
                    return
                }
            }
            // 只有在已收到onCreate时才分发pause
            Lifecycle.Event.ON_PAUSE -> {
                if (signalState == Lifecycle.Event.ON_CREATE) {
                    super.handleLifecycleEvent(state)
                }
                uiState = state
                return
            }
            Lifecycle.Event.ON_STOP -> {
                uiStateBeforeStop = uiState
                uiState = state
                if (signalState != Lifecycle.Event.ON_CREATE) {
                    return
                }
            }
            Lifecycle.Event.ON_DESTROY -> {
                signalState = state
                // The channel's end sends its own stop first: the page keeps the state it had before.
                uiState = uiStateBeforeStop
            }
            else -> {
                // ON_ANY resets both fields without dispatching anything.
                uiState = state
                signalState = state
                return
            }
        }
        super.handleLifecycleEvent(state)
    }
}
