/*
 * Gson response body for startVideoCheck that holds a ResultModel under the JSON key "result". The
 * value is null when the key is absent, and getResult logs every read.
 */
package com.yy.dreamer.zensatra.live

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.dispatcher.model.ResultModel
import com.google.gson.annotations.SerializedName

/**
 * startVideoCheck 接口的响应实体
 */
data class StartVideoCheckResp(
    @SerializedName("result")
    private val result: ResultModel? = null
) {
    fun getResult(): ResultModel? {
        LogInjectManager.info("Inject_StartVideoCheckResp", "getResult")
        return result
    }
}
