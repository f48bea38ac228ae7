package com.yy.dreamer.zensatra.autosayhello

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.yy.core.yyp.smart.BroadcastCallback
import com.yy.core.yyp.smart.SmartFlyper
import com.yy.dreamer.zensatra.autosayhello.repo.AutoSayHelloRedDotEntity
import com.yy.dreamer.zensatra.autosayhello.repo.AutoSayHelloRepo
import com.yy.mobile.repository.RepoResult
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.YLog
import zensatra.api.ZensaTraApi2 as GreetInfoApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 自动打招呼 ViewModel：维护开关状态与红点数，并监听红点广播。
 */
class AutoSayHelloViewModel(app: Application) : AndroidViewModel(app) {

    // 自动打招呼数据仓库
    private val repo = AutoSayHelloRepo()

    // UI：开关状态（StateFlow）
    private val _autoGreetEnabled = MutableStateFlow(false)
    val autoGreetEnabled: StateFlow<Boolean> = _autoGreetEnabled.asStateFlow()

    private val _redCount = MutableStateFlow(0)
    val redCount: StateFlow<Int> = _redCount.asStateFlow()

    private val callback by lazy {
        object : BroadcastCallback<String>() {
            override fun onNext(res: String) {
                handleBroadcast(res)
            }
        }
    }
    private var broadcastKey: String? = null

    init {
        // The key is kept so onCleared can unregister this same callback; a null key means nothing
        // is removed.
        broadcastKey = SmartFlyper.instance().create(GreetInfoApi::class.java).compereGreetInfoBroadCast(callback)
        YLog.info("AutoSayHelloViewModel-[房间内]","autoSayHello init.......broadcastKey: $broadcastKey")
    }

    private fun handleBroadcast(s: String) {
        val broadcastData = JsonParser.parse(s, AutoSayHelloRedDotEntity::class.java)
        YLog.debug("AutoSayHelloViewModel-[房间内]", "autoSayHello broadcast: $s")
        // Only messages with uri 103 change the count; every other uri is ignored.
        if (broadcastData.uri == 103){
            // A message with no data sets the count to 0 rather than keeping the old value.
            val redCount = broadcastData.data?.redCount ?: 0
            // emit suspends, so it runs in viewModelScope and is cancelled once the ViewModel is
            // cleared.
            viewModelScope.launch {
                _redCount.emit(redCount)
            }
        }
    }

    /**
     * 拉取自动打招呼入口数据，刷新开关与未读数。
     */
    fun refresh() {
        viewModelScope.launch {
            when (val res = repo.fetchEntry()) {
                is RepoResult.Success -> {
                    val data = res.value?.data
                    YLog.debug("AutoSayHelloViewModel-[房间内]", "autoSayHello entry: $data")
                    _autoGreetEnabled.value = data!!.autoGreetEnabled
                    _redCount.value = data!!.redCount
                }

                is RepoResult.Failure -> {
                    // On failure both flows keep their previous values.
                    YLog.error("AutoSayHelloViewModel-[房间内]", "entry failed: ${res.value}")
                }

            }
        }
    }

    /**
     * 移除广播回调。
     */
    override fun onCleared() {
        broadcastKey?.let {
            SmartFlyper.instance().removeBroadCast(it)
            // Clearing the key makes a repeated removal a no-op.
            broadcastKey = null
        }
        super.onCleared()
    }

    companion object
}
