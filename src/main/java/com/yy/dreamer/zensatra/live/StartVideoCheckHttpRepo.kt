/*
 * Runs the pre-broadcast video check. getClassType and getHostProvider name VideoCheckApi and
 * HdHostProvider, and checkVideo casts the inherited api to VideoCheckApi and executes the call
 * synchronously, blocking the calling thread.
 */
package com.yy.dreamer.zensatra.live

import com.duowan.mobile.dispatcher.model.repo.HdHostProvider
import com.yy.mobile.repository.StoreHolder
import com.yy.mobile.repository.ToastUtil
import com.yy.mobile.util.log.Logger

/**
 * 视频开播前置校验 HTTP Repo。
 * 打 GET /api/room/video/check?sid={curSubSid}&ssid={amount}
 */
class StartVideoCheckHttpRepo : ToastUtil() {

    override fun getClassType() = VideoCheckApi::class.java

    override fun getHostProvider(): StoreHolder = createHostProvider()

    fun checkVideo(curSubSid: Long, amount: Long): StartVideoCheckResp? {
        return try {
            Logger.i("StartVideoCheckHttpRepo", "checkVideo sid:${curSubSid} ssid:${amount}")
            // curSubSid is sent as sid and amount as ssid; a non-2xx response gives a null body,
            // so callers see null for both HTTP errors and exceptions.
            val resp = (api as VideoCheckApi).checkVideo(curSubSid, amount).execute()?.body()
            resp
        } catch (e: Exception) {
            Logger.e("StartVideoCheckHttpRepo", "checkVideo", e)
            null // 异常时返回 null
        }
    }

    protected fun createHostProvider() = HdHostProvider()
}
