/*
 * Decides whether the current channel may start video. An instance built with audioOnly returns
 * AudioOnly straight away, unless the room layout is 1v8 video. Otherwise it sends the current top
 * and sub channel ids to StartVideoCheckHttpRepo on the IO dispatcher. It maps result code 0 to
 * AudioAndVideo. Code 403 shows a toast, switches the LiveContext to audio and returns AudioOnly.
 * Other codes return None with the server message. Errors other than cancellation fall back to
 * AudioOnly.
 */
package com.yy.dreamer.zensatra.live

import channel.ChannelInfoManager
import servicelocator.ServiceLocator
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.RoomLayout
import com.yy.dreamer.plugin.liveanchorapi.CapabilityQuery
import com.yy.dreamer.plugin.liveanchorapi.CheckResult
import com.yy.dreamer.plugin.liveanchorapi.LiveContext
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LantaRenCapabilityQuery(private val audioOnly: Boolean = false) : CapabilityQuery {

    companion object {
        private const val TAG = "LantaRenCapabilityQuery"
    }

    /**
     * Lazy, so the repo is only built on the first call that reaches the network check.
     */
    private val httpRepo by lazy { StartVideoCheckHttpRepo() }

    override suspend fun query(liveContext: LiveContext): CheckResult {
        val layoutConfig = GameCenterDispatcher.getInstance().layoutConfig
        // If the layout is 1v8 video, don't skip the API even if audioOnly=true
        if (layoutConfig?.layout != RoomLayout.LAYOUT_1_8_VIDEO && audioOnly) {
            Logger.info(TAG, "query: AudioOnly (skip api), layout=audio")
            return CheckResult.AudioOnly
        }

        val channelInfoManager = ServiceLocator.get(ChannelInfoManager::class.java)
        val topSid = channelInfoManager.currentTopSid
        val subSid = channelInfoManager.currentSubSid

        return try {
            val resp = withContext(Dispatchers.IO) {
                httpRepo.checkVideo(topSid, subSid)
            }
            // A null response or result becomes -1, which falls into the None branch with the
            // default message.
            val code = resp?.getResult()?.code ?: -1
            when {
                code == 0 -> {
                    Logger.info(TAG, "query: AudioAndVideo, code=$code, sid=$topSid, ssid=$subSid")
                    CheckResult.AudioAndVideo
                }
                else -> {
                    val msg = resp?.getResult()?.message ?: "无视频开播权限"
                    if (code == 403) {
                        ToastUtil.show(msg)
                        Logger.info(TAG, "query: downgrade to audio, code=403, sid=$topSid, ssid=$subSid")
                        liveContext.switchToAudio()
                        CheckResult.AudioOnly
                    } else {
                        Logger.info(TAG, "query: None, code=$code, msg=$msg, sid=$topSid, ssid=$subSid")
                        CheckResult.None(msg)
                    }
                }
            }
        } catch (e: CancellationException) {
            // Rethrowing keeps coroutine cancellation propagating, instead of letting the generic
            // catch turn it into AudioOnly.
            throw e
        } catch (e: Exception) {
            // Any failure of the check falls back to audio-only
            Logger.error(TAG, "query: error, fallback to AudioOnly, sid=$topSid, ssid=$subSid", e)
            CheckResult.AudioOnly
        }
    }
}
