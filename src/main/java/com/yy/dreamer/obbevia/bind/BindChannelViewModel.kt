/*
 * Runs a channel bind request on the IO dispatcher and exposes its outcome as a state flow that
 * starts at null. bindChannel asks BindHttpRepo to bind the sid/ssid pair. It pushes either the
 * returned entity or a locally built failure entity into the same flow, so observers see one
 * result stream for success, empty responses and thrown errors.
 */
package com.yy.dreamer.obbevia.bind

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.core.room.protocol.BaseEntity
import com.yy.mobile.util.log.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * <p> 绑定频道ViewModel
 *
 */
class BindChannelViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = BindHttpRepo()

    /**
     * Builds the entity for every local failure: result -1 with a fixed failure message, so
     * observers can treat it like a server reply.
     */
    private fun createBindFailedResult(): BaseEntity {
        LogInjectManager.info("Inject_BindChannelViewModel", arrayOf("bindFailedResult"))
        return BaseEntity().apply {
            result = -1
            msg = "绑定失败"
        }
    }

    fun bindChannel(sid: Long, ssid: Long) {
        LogInjectManager.info("Inject_BindChannelViewModel", arrayOf("bindChannel", sid, ssid))
        Logger.d(TAG, "bindChannel($sid, $ssid)")
        // The request runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = repository.bindChannel(sid, ssid)
                if (result != null) {
                    Logger.d(TAG, "bindChannel $result")
                    mutableBindResult.emit(result)
                } else {
                    // No response from the server is reported as a failed bind
                    mutableBindResult.emit(createBindFailedResult())
                    Logger.w(TAG, "bindChannel failed")
                }
            } catch (e: Exception) {
                Logger.e(TAG, "bindChannel", e)
                mutableBindResult.emit(createBindFailedResult())
            }
        }
    }

    /**
     * Holds only the latest result, so a new bind replaces the previous value rather than queueing
     * behind it.
     */
    private val mutableBindResult = MutableStateFlow<BaseEntity?>(null)
    val bindResult: Flow<BaseEntity?> = mutableBindResult
        get() {
            LogInjectManager.info("Inject_BindChannelViewModel", arrayOf("getBindResult"))
            return field
        }

    companion object {
        private const val TAG = "BindChannelViewModel"
    }
}
