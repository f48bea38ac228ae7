package com.yy.mobile.plugin.fennero.ui.presenter.bottom

import com.yy.peiwan.baseui.widget.toast.ToastUtil

/** Stand-in for the host's open-mic prompt (shown when the room asks a seated user to speak). */
class RoomOpenMicHelper {
    fun showOpenMic() {
        ToastUtil.showToast("开麦说话吧")
    }
}
