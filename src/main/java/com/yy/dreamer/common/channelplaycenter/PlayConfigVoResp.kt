/*
 * Response entity holding one optional PlayConfigVo; each read and write of data is first reported
 * to LogInjectManager, and toString adds the BaseEntity text after the payload.
 */
package com.yy.dreamer.common.channelplaycenter

import androidx.annotation.Keep
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.core.room.protocol.BaseEntity

@Keep
class PlayConfigVoResp : BaseEntity() {
    /**
     * Starts null; a null assignment is logged and stored like any other value.
     */
    var data: PlayConfigVo? = null
        get() {
            LogInjectManager.info(
                "Inject_PlayConfigVoResp",
                "getData"
            )
            return field;
        }
        set(value) {
            LogInjectManager.info(
                "Inject_PlayConfigVoResp",
                "setData",
                value
            )
            field = value
        }

    override fun toString(): String {
        return "PlayConfigVoResp(data=$data) ${super.toString()}"
    }
}
