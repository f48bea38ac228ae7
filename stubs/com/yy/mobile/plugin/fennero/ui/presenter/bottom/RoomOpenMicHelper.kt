package com.yy.mobile.plugin.fennero.ui.presenter.bottom

import com.yy.peiwan.baseui.widget.toast.ToastUtil

/** Stand-in for the host's open-mic prompt (shown when the room asks a seated user to speak). */
class RoomOpenMicHelper {
    /** Opens the signed-in seated user's mic (the host's mic service; the deprecated seat button). */
    fun openRoomMic() {
        com.yy.android.sniper.api.darts.DartsApi.getDartsNullable(mic.MicService::class.java)?.setOpenMic(true)
    }

    fun showOpenMic() {
        ToastUtil.showToast("开麦说话吧")
    }
}
