/*
 * Logs every LiveTraceApi callback under one tag; LantaRenLiveInjectHelper uses an instance of it
 * whenever the registry holds no trace API.
 */
package com.yy.dreamer.zensatra.live

import com.yy.dreamer.plugin.liveanchorapi.LiveTraceApi
import com.yy.mobile.util.log.Logger

/**
 * Voice-room entry point for tracing impl.
 */
class LantaRenLiveTraceImpl : LiveTraceApi {

    companion object {
        private const val TAG = "LantaRenLiveTrace"
    }

    override fun onLiveInit() {
        Logger.d(TAG, "onLiveInit")
    }

    override fun onLiveDeInit() {
        Logger.d(TAG, "onLiveDeInit")
    }

    override fun onInitBeauty() {
        Logger.d(TAG, "onInitBeauty")
    }

    override fun onLivePreviewUnLoad() {
        Logger.d(TAG, "onLivePreviewUnLoad")
    }

    override fun onStartLive() {
        Logger.d(TAG, "onStartLive")
    }

    override fun stopLive() {
        Logger.d(TAG, "stopLive")
    }

    /**
     * The stream type, error code and message go only to the error log, because the state
     * manager's call takes no arguments and cannot tell which stream failed.
     */
    override fun onPublishFailed(pushStreamType: Int, errorCode: Int, errMsg: String) {
        Logger.e(TAG, "onPublishFailed streamType=$pushStreamType code=$errorCode msg=$errMsg")
        // Only the publish outcomes are forwarded, to LantaRenPublishStateManager.
        LantaRenPublishStateManager.onPublishFailed()
    }

    /**
     * As with failures, the stream type is only logged before the state manager is told.
     */
    override fun onPublishSuccess(pushStreamType: Int) {
        Logger.d(TAG, "onPublishSuccess streamType=$pushStreamType")
        LantaRenPublishStateManager.onPublishSuccess()
    }
}
