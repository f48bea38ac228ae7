/*
 * Keeps the latest player seat states and publishes them as a uid-to-MiniGameState map in a
 * MiniSollaTorStateEvent. Updates come from an HTTP fetch or from a pushed upgrade broadcast. Both
 * paths replace the whole userState list, then convertMap rebuilds playerStates by calling
 * getCurrentPlayerGameState for each user. unRegisterSollaTor removes the broadcast by the id that
 * registerSollaTor stores, so registerSollaTor has to run first.
 */
package com.yy.dreamer.minigame.seat.data.core

import event.MiniSollaTorStateEvent

import com.yy.common.http.HttpManager
import com.yy.core.minigame.MiniGameState
import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.dreamer.minigame.seat.data.SollaTorEntity
import com.yy.dreamer.minigame.seat.data.UserState
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.utils.ResourceConfig
import com.yy.mobile.util.log.Logger

import sollator.SollaTorApi
import sollator.SollaTorUpgradeBroadcast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.ConcurrentHashMap

class SollaTorImpl : SollaTorDataSource {
    val TAG = "[游戏坐席-SollaTorImpl]"
    val userState = mutableListOf<UserState>()

    /**
     * One reused map that is cleared and refilled on each conversion, so every event published
     * holds this same instance.
     */
    private val playerStates = ConcurrentHashMap<Long, MiniGameState>()

    private var broadCastId = ""
    /**
     * 返回 uid - 用户当前游戏状态
     */
    private fun convertMap(): ConcurrentHashMap<Long, MiniGameState> {
        // Clearing first drops uids that are no longer listed. When a uid appears twice, both
        // entries resolve to the first entry's state, since the lookup uses indexOfFirst.
        playerStates.clear()
        userState.forEach {
            playerStates[it.uid] = getCurrentPlayerGameState(it.uid)
        }
        return playerStates
    }

    override fun fetchSollaTor(uid: Long) {
        HttpManager.getInstance()
            .getServer(ResourceConfig.getCodeUrl(), SollaTorApi::class.java)
            .fetchSollaTorState(2, uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Logger.i(TAG, "fetchSollaTor success->$it")
                if (it.isSuccess) {
                    val list = it.player
                    // A successful response with a null player list leaves the stored states
                    // untouched and sends no event.
                    if (list != null) {
                        userState.clear()
                        userState.addAll(list)
                        EventCenter.getDefault()
                            .notifyObservers(MiniSollaTorStateEvent(convertMap()))
                    }

                }
            }, {
                // Failures are only logged, and the stored states stay as they were.
                Logger.w(TAG, "fetchSollaTor failed->$it")
            })
    }

    override fun getCurrentPlayerGameState(uid: Long): MiniGameState {
        Logger.i(TAG, "getCurrentPlayerGameState$uid->${userState.joinToString()}")
        val index = userState.indexOfFirst { uid == it.uid }
        // For example, state 2 gives PLAYING, while an unknown uid or any code outside -1..2 gives
        // NONE.
        return if (index != -1) {
            return when (userState[index].state) {
                -1 -> MiniGameState.NONE
                0 -> MiniGameState.IDLE
                1 -> MiniGameState.PREPARING
                2 -> MiniGameState.PLAYING
                else -> MiniGameState.NONE
            }

        } else MiniGameState.NONE

    }

    override fun registerSollaTor() {
        // The id is kept so unRegisterSollaTor can remove this broadcast.
        broadCastId = SmartFlyper.instance.create(SollaTorUpgradeBroadcast::class.java)
            .sollaTorUpgrade(object : BroadcastCallback<SollaTorEntity>() {
                override fun onNext(t: SollaTorEntity?) {
                    Logger.i(TAG, "sollaTorUpgrade success->$t")
                    // Null entities and unsuccessful ones are ignored, so the previous states stay
                    // in place.
                    if (t?.isSuccess == true) {
                        //emit all current player states
                        t.player?.let {
                            userState.clear()
                            userState.addAll(it)
                            EventCenter.getDefault()
                                .notifyObservers(MiniSollaTorStateEvent(convertMap()))
                        }
                    }
                }
            })
    }

    override fun unRegisterSollaTor() {
        // userState and playerStates are not cleared here, so the last known states remain
        // readable.
        SmartFlyper.instance.removeBroadCast(broadCastId)
    }
}
