package com.yy.dreamer.zensatra.live

import com.yy.dreamer.plugin.liveanchorapi.BizApi
import com.yy.dreamer.plugin.liveanchorapi.LiveContext
import com.yy.dreamer.plugin.liveanchorapi.LiveType
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.util.log.Logger
import com.yy.mobile.util.pref.PrefManager

/**
 * Live context for the Voice Room entry point.
 *
 * Persists the liveType (as its ordinal) and the gameType per user, so that a live
 * can be recovered; both are cleared when the live stops.
 */
class LantaRenLiveContext(
    role: Int = -1,
    liveType: LiveType? = null,
    gameType: Int = 0,
    /** The channel the live is started in (the seat panel's compere start gives it). */
    val cid: Long = 0L
) : LiveContext(role, liveType, gameType) {

    override fun createBizApi(): BizApi = LantaRenLiveBizImpl(this)

    override fun onLiveSuccess(liveType: LiveType, code: Int) {
        super.onLiveSuccess(liveType, code)
        // Persisted so recoveryForProcessKill can restore the type after a process kill.
        saveLiveType(liveType)
        saveGameType(gameType)
        LantaRenLiveStarterProvider.onLiveSuccessForParamObserver()
    }

    override fun onLiveStopped() {
        super.onLiveStopped()
        // Clearing both keys makes a later recovery restore null and leave liveStarted false.
        clearLiveType()
        clearGameType()
    }

    override fun onSwitchSuccess(liveType: LiveType) {
        super.onSwitchSuccess(liveType)
        // A switch updates only liveType; gameType keeps the value saved at live success.
        saveLiveType(liveType)
        LantaRenLiveStarterProvider.updateSwipeInterceptors()
    }

    /**
     * Restores role and the persisted liveType; the live counts as started only if a liveType was persisted.
     */
    fun recoveryForProcessKill(role: Int) {
        val restored = loadLiveType()
        liveType = restored
        this.role = role
        // The live counts as started only if a liveType was persisted.
        liveStarted.set(restored != null)
        Logger.d(TAG, "recovery: role=$role, liveType=$restored, gameType=$gameType")
    }

    //region liveType persistence

    private fun saveLiveType(liveType: LiveType) {
        Logger.d(TAG, "saveLiveType: $liveType")
        // Stored as the enum ordinal, so reordering LiveType would restore a different type from
        // saved values. Keys are per current login uid.
        PrefManager.ofUser(LoginUserHolder.getUid()).putInt(KEY_LIVE_TYPE, liveType.ordinal)
    }

    private fun clearLiveType() {
        Logger.d(TAG, "clearLiveType")
        PrefManager.ofUser(LoginUserHolder.getUid()).remove(KEY_LIVE_TYPE)
    }

    //endregion

    //region gameType persistence

    private fun saveGameType(gameType: Int) {
        Logger.d(TAG, "saveGameType: $gameType")
        PrefManager.ofUser(LoginUserHolder.getUid()).putInt(KEY_GAME_TYPE, gameType)
    }

    private fun clearGameType() {
        Logger.d(TAG, "clearGameType")
        PrefManager.ofUser(LoginUserHolder.getUid()).remove(KEY_GAME_TYPE)
    }

    //endregion

    companion object {
        private const val TAG = "LantaRenLiveContext"
        private const val KEY_LIVE_TYPE = "voice_room_live_type_key"
        private const val KEY_GAME_TYPE = "voice_room_game_type_key"

        fun loadLiveType(): LiveType? {
            val ordinal = PrefManager.ofUser(LoginUserHolder.getUid()).getInt(KEY_LIVE_TYPE, -1)
            // The default -1, or any ordinal outside the current LiveType values, gives null.
            val result = if (ordinal in LiveType.values().indices) LiveType.values()[ordinal] else null
            Logger.d(TAG, "loadLiveType: $result (ordinal=$ordinal)")
            return result
        }

        fun loadPersistedGameType(): Int {
            // Returns 0 when nothing was saved.
            val gameType = PrefManager.ofUser(LoginUserHolder.getUid()).getInt(KEY_GAME_TYPE, 0)
            Logger.d(TAG, "loadPersistedGameType: $gameType")
            return gameType
        }
    }

}
