/*
 * Keeps the list of layout types that the current room supports and answers whether a selected
 * layout can be switched. The list is fetched over HTTP each time the dispatcher reports room or
 * game info. onCleanCreate registers with GameCenterDispatcher, and onCleanDestroy unregisters and
 * clears both the list and the fetched flag. Each fetch runs on the IO dispatcher inside the
 * model's scope.
 */
package com.yy.dreamer.zensatra.live

import modelbase.BaseModel
import com.duowan.mobile.dispatcher.ChannelEventListener
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.GameInfoCast
import com.duowan.mobile.dispatcher.model.RoomInfoUpdateCast
import com.duowan.mobile.dispatcher.model.RoomLayout
import com.yy.mobile.util.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 当前直播间支持的上屏布局列表Model
 *
 */
class LiveSupportTypeModel : BaseModel(), ChannelEventListener {

    /**
     * Holds SUPPORT_LAYOUT_* codes. It is replaced as a whole list and never changed in place.
     */
    @Volatile
    private var supportTypes: List<Int> = emptyList()

    /**
     * 是否已拉取过数据（请求失败也会标记）。
     * 用于区分"尚未请求"和"接口拉回空值"两种状态。
     */
    @Volatile
    private var fetched = false

    /** 是否已拉取过支持的布局列表 */
    fun isFetched(): Boolean {
        return fetched
    }

    /** 当前上屏布局是否可切换 */
    fun isSwitchableLayout(selectedLayoutId: Int): Boolean {
        // Only the two 1_8 layouts can be switchable. For example, supportTypes [1] makes
        // LAYOUT_1_8_VIDEO switchable but not LAYOUT_1_8_AUDIO, and every other layout returns
        // false.
        return when(RoomLayout.fromId(selectedLayoutId)) {
            RoomLayout.LAYOUT_1_8_VIDEO -> supportTypes.contains(SUPPORT_LAYOUT_VIDEO)
            RoomLayout.LAYOUT_1_8_AUDIO -> supportTypes.contains(SUPPORT_LAYOUT_AUDIO)
            else -> false
        }
    }

    override fun onCleanCreate() {
        Logger.info(TAG, "onCleanCreate fetchLiveInfo")
        GameCenterDispatcher.instance.registerListener(this)
    }

    override fun onCleanDestroy() {
        GameCenterDispatcher.instance.unregisterListener(this)
        supportTypes = emptyList()
        fetched = false
        Logger.info(TAG, "onCleanDestroy: cleared")
    }

    private fun fetchLiveInfo(roomNo: Long) {
        // Room 0 means there is no room. fetched is reset so that isFetched reports that no
        // request has been made.
        if (roomNo == 0L) {
            Logger.warn(TAG, "fetchLiveInfo: roomNo is 0, skip")
            fetched = false
            return
        }
        Logger.info(TAG, "fetchLiveInfo: roomNo=$roomNo")
        // When scope is null, nothing is launched and fetched keeps its previous value.
        scope?.launch(Dispatchers.IO) {
            try {
                val resp = SwitchLayoutHttpRepo().fetchLiveInfo(roomNo)
                // A null response stores an empty list, which is different from never having
                // fetched.
                supportTypes = resp?.supportType ?: emptyList()
                fetched = true
                Logger.info(TAG, "fetchLiveInfo: roomNo=$roomNo, supportType=${supportTypes}")
            } catch (e: Exception) {
                fetched = true     // 已尝试拉取，即使失败也标记
                // supportTypes is left unchanged here, so a failed fetch for a new room keeps the
                // previous room's list.
                Logger.error(TAG, "fetchLiveInfo: roomNo=$roomNo, error=${e.message}")
            }
        }
    }

    override suspend fun onReceiveGameInfo(cast: RoomInfoUpdateCast) {
        fetchLiveInfo(cast.roomInfo.roomNo)
    }

    override suspend fun onReceiveGameInfo(response: GameInfoCast?) {
        if (response == null) {
            Logger.warn(TAG, "onReceiveGameInfo: response is null")
            return
        }
        // A missing gameCenterInfo becomes room 0, which fetchLiveInfo skips and marks as not
        // fetched.
        fetchLiveInfo(response.gameCenterInfo?.roomNo ?: 0L)
    }

    override fun onUiComponentReady() {
        Logger.debug(TAG, "onUiComponentReady")
    }

    override fun onUiComponentUnready() {
        Logger.debug(TAG, "onUiComponentUnready")
    }

    companion object {
        private const val TAG = "LiveSupportTypeModel"

        // LiveSupportTypeModel.supportTypes 用于定义单音视频上屏布局切换
        //支持的切换布局枚举 1视频布局，2音频布局

        const val SUPPORT_LAYOUT_VIDEO = 1
        const val SUPPORT_LAYOUT_AUDIO = 2
    }
}
