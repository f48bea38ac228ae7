/*
 * Holds the karaoke room's screen state and turns callbacks from the shared Ktv object, KtvLib and
 * protocol broadcasts into flows and channels that the UI collects. The init block registers
 * listeners whose callbacks launch helper runners on viewModelScope, each given this view model so
 * it can emit on the buses. Server pushes are consumed on IO coroutines that keep orderedSongs,
 * Ktv.orderedSongInfoList and orderSongListBus in step. A 100 ms Rx ticker pushes the local
 * singer's progress as extra data, and a main-thread Handler repeats a heartbeat while the login
 * user sings the first order. orderedSongs and callState are read and written from IO, Rx and main
 * threads, and onCleared stops the ticker and the heartbeat.
 */
package com.zalnelor.ktvui.viewmodel

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.telephony.TelephonyManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.zalnelor.fragment.utils.await
import com.zalnelor.ktvhttp.RetrofitClient
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvlib.KtvObserver
import com.zalnelor.ktvlib.player.KtvPlayerListener
import com.zalnelor.ktvlib.utils.ChannelSids
import com.zalnelor.ktvprotocol.KtvProtocolApiHolder
import com.zalnelor.ktvprotocol.bean.OrderedSongInfo
import com.zalnelor.ktvprotocol.bean.SongInfoVo
import com.zalnelor.ktvui.base.Ktv
import com.zalnelor.ktvui.base.KtvState
import com.zalnelor.ktvui.base.KtvStateListener
import com.zalnelor.ktvui.base.SongState
import com.zalnelor.ktvui.base.SongStateListener
import com.zalnelor.ktvui.model.KtvEventData
import ktv.feedback.FeedbackBroadcastResult
import elvolio.ElvoLio
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import tv.athena.klog.api.KLog
import java.util.Vector
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

private const val TAG = "KtvViewModel"

class KtvViewModel(application: Application) : AndroidViewModel(application) {
    
    /**
     * Has a replay of 1, so a collector that subscribes late still receives the latest KtvState at
     * once.
     */
    internal val ktvStateBus = MutableSharedFlow<KtvState>(1)
    val ktvStateFlow: SharedFlow<KtvState> = ktvStateBus
    
    //音频流信息数据流
    internal val songStateBus = MutableStateFlow(SongState.NONE)
    /**
     * Starts at NONE and, being a StateFlow, drops an emitted value that equals the current one.
     */
    val songStateFlow: SharedFlow<SongState> = songStateBus
    
    //点歌事件流
    internal val orderSongBus = MutableSharedFlow<String>()
    /**
     * Has no replay and no buffer, so emit suspends until every current collector has taken the
     * value, and a value emitted with no collector is lost.
     */
    val orderSongFlow: SharedFlow<String> = orderSongBus
    
    //所有点歌数据流
    internal val orderSongListBus = MutableSharedFlow<List<OrderedSongInfo>?>()
    val orderSongListFlow: SharedFlow<List<OrderedSongInfo>?> = orderSongListBus
    
    //已点歌数据流
    internal val orderedSongListBus = MutableSharedFlow<List<SongInfoVo>>()
    val orderedSongListFlow: SharedFlow<List<SongInfoVo>> = orderedSongListBus

    /**
     * isUidOnMic checks membership in this list, and it is internal so the module can replace it
     * whole.
     */
    internal var micUidList = listOf<Long>()
    internal val micOpenBus = MutableStateFlow(false)
    val micOpenFlow: SharedFlow<Boolean> = micOpenBus

    val ktvFeedbackBus = MutableSharedFlow<String>()
    val ktvFeedbackFlow: SharedFlow<String> = ktvFeedbackBus

    internal val ktvEventBus = MutableSharedFlow<Long>()
    val ktvEventFlow: SharedFlow<Long> = ktvEventBus

    /**
     * onPlayError compares this value with Ktv.currentOrderId before it plays the song again.
     */
    var currentOrderId = 0L
        set(value) {
            field = value
        }

    /**
     * Starts at 0 and, like songStateBus, skips equal values.
     */
    internal val orderCountBus = MutableStateFlow(0)
    val orderCountFlow: SharedFlow<Int> = orderCountBus

    /**
     * refresh emits this same list instance, so collectors hold a reference that replaceSongList
     * later changes in place.
     */
    private var songList = mutableListOf<SongInfoVo>()
    
   /**
    * Vector synchronizes each call. Its first element is treated as the order being sung by the
    * heartbeat, the feedback handler and finishCurrentSong.
    */
   internal var orderedSongs = Vector<OrderedSongInfo>(64)

    /**
     * Once this is true, sendExtraData sends only when forceSend is passed.
     */
    internal val endSyncSent = AtomicBoolean(false)

    /**
     * Rendezvous channel: send suspends until a collector of playEventFlow receives, and
     * receiveAsFlow hands each event to one collector only.
     */
    private val playEventChannel = Channel<OrderSongEvent>()
    val playEventFlow = playEventChannel.run { receiveAsFlow() }

    private val toastChannel = Channel<ToastEvent>()
    val toastReceiveFlow = toastChannel.run { receiveAsFlow() }

    /**
     * Written by initCallState, onVolumeChanged and onPlayerCompleted. The heartbeat compares it
     * with CALL_STATE_IDLE.
     */
    private var callState = TelephonyManager.CALL_STATE_IDLE

    private val mainHandler = Handler(Looper.getMainLooper())

    //主唱定时上报心跳，通话中不上报
    private val singerHeartbeatTask = object : Runnable {
        // Reposts itself only while the login user sings the first order. When that stops being
        // true, the chain ends. During a call it keeps reposting but skips the report.
        override fun run() {
            val first = orderedSongs.firstOrNull()
            // An empty list gives null, which never equals the login uid, so the heartbeat stops.
            // When the check passes, first is smart-cast to non-null below.
            if (first?.singerUid == KtvLib.getLoginUid()) {
                if (callState == TelephonyManager.CALL_STATE_IDLE) {
                    reportSingerHeartBeat(
                        first.orderId,
                        ChannelSids.getTopSid(),
                        ChannelSids.getSubSid()
                    )
                } else {
                    ElvoLio.w(TAG, "reportSingerHeartBeat failed, callState != IDLE")
                }
                mainHandler.postDelayed(this, Ktv.heartbeatIntervalMs)
            }
        }
    }

    /**
     * The listeners are set before loadInitialData and startTicker run, so callbacks raised by
     * those calls already reach this view model.
     */
    init {

        subscribeBroadcasts()

        Ktv.ktvStateListener = object : KtvStateListener {
            override fun onKtvStateChange(state: KtvState) {
                // viewModelScope runs on the main dispatcher, so each state change becomes its own
                // coroutine handled by a fresh collector object.
                viewModelScope.launch {
                    KtvStateChangeCollector(state, this@KtvViewModel).run()
                }
            }
        }
        
        Ktv.songStateListener = object : SongStateListener {
            override fun onSongStateChange(state: SongState) {
                viewModelScope.launch {
                    SongStateChangeCollector(this@KtvViewModel, state).run()
                }
            }
        }
        KtvLib.addPlayerListener(object : KtvPlayerListener {
            override fun onAudioFileStateChange(state: Int, errorCode: Int) {
                viewModelScope.launch {
                    AudioFileStateHandler(state, errorCode, this@KtvViewModel).run()
                }
            }

            override fun onAudioFileVolume(gain: Long, peak: Long, timestampMs: Long) {
                viewModelScope.launch {
                    AudioVolumeEmitter(peak, timestampMs, this@KtvViewModel).run()
                }
            }

        })

      KtvLib.addObserver(object : KtvObserver() {

            // Each call reloads the ordered list with type 1 and the hot songs, and reads the call
            // state again.
            override fun onPositionChanged(position: Long, duration: Long) {
                super.onPositionChanged(position, duration)
                loadInitialData()
                initCallState()
            }

            // A null payload is dropped. Others are handled on a main coroutine by
            // receiveSyncLambda.
            override fun onKtvExtraData(json: String?, sequence: Int) {
                json?.let { receiveSync(it) }
            }

            // Clears the KTV and song state, stops the player and puts callState back to idle.
            override fun onPlayerCompleted() {
                super.onPlayerCompleted()
                ElvoLio.i(TAG, "onLeaveCurrentChannel")
                Ktv.ktvState = KtvState.NONE
                Ktv.clearSongState()
                KtvLib.stopPlayer()
                callState = TelephonyManager.CALL_STATE_IDLE
            }


            override fun onMicStateChanged(isOpen: Boolean) {
                super.onMicStateChanged(isOpen)
                ElvoLio.i(TAG, "onMicStateChange isOpen = $isOpen")
                viewModelScope.launch {
                    MicStateEmitter(this@KtvViewModel, isOpen).run()
                }
            }

            override fun onUidListUpdated(uidList: List<*>) {
                super.onUidListUpdated(uidList)
                viewModelScope.launch {
                    // filterIsInstance drops any element that is not a Long without notice.
                    MicUidListChangeHandler(uidList.filterIsInstance<Long>(), this@KtvViewModel).run()
                }
            }

            override fun onVolumeChanged(level: Int) {
                ElvoLio.i(TAG, "onPhoneCallStateChanged state=$level")
                // The level is stored as callState as it is, so the heartbeat treats any value
                // other than CALL_STATE_IDLE as a call in progress.
                callState = level
            }

            override fun onSongSwitched() {
                super.onSongSwitched()
                ElvoLio.i(TAG, "onSvcStateReady")
                loadOrderedSongList()
            }

          override fun onProgressChanged(progressMs: Int) {
              super.onProgressChanged(progressMs)
              ElvoLio.i(TAG, "[orderSong] songId =$progressMs")
              // progressMs is passed as the songId argument of orderSong.
              orderSong(ChannelSids.getTopSid(), ChannelSids.getSubSid(), progressMs)
          }

          // Recreates the player, then replays only when the login user sings, the state is
          // PREPARE and this view model's currentOrderId still matches Ktv's. An order that has
          // moved on is not played again.
          override fun onPlayError() {
              super.onPlayError()
              KtvLib.markInitialized()
              KtvLib.createPlayer()
              val ktv = Ktv
              if (ktv.isSelfSinging && ktv.ktvState == KtvState.PREPARE && currentOrderId == ktv.currentOrderId) {
                  KtvLib.openMicIfNeeded()
                  KtvLib.setRoomConfig()
                  KtvLib.play(ktv.songUrl, ktv.songTitle)
                  KtvLib.setSoundEffectModel(KtvLib.getSoundEffectModel())
              }
          }

          override fun onPlayerPrepared() {
              ElvoLio.i(TAG, "#AuidoDeNoise&AIRes# K歌房收到音频降噪库&AI模型资源加载成功通知")
              val ktv = Ktv
              // Mic denoise is enabled only for the local singer during MOBILE_SINGING. Any other
              // case is logged and ignored.
              if (ktv.isSelfSinging && ktv.ktvState == KtvState.MOBILE_SINGING) {
                  KtvLib.enableMicDenoise()
              } else {
                  ElvoLio.w(TAG, "#AuidoDeNoise&AIRes# 非主播且不在演唱中状态，忽略")
              }
          }

      })

        loadInitialData()

        startTicker()

        viewModelScope.launch {
            // A missing biz API is published as mic closed.
            micOpenBus.emit(KtvLib.getBizApi()?.isMicOpen() ?:false)
        }

        initCallState()
    }

    private fun initCallState() {
        // On API 31 and above, reading the call state needs READ_PHONE_STATE. Without it, the
        // state is assumed idle and TelephonyManager is not queried. Below 31, no check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            && getApplication<Application>().checkPermission(
                Manifest.permission.READ_PHONE_STATE,
                Process.myPid(),
                Process.myUid()
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ElvoLio.i(TAG, "current:${Build.VERSION.SDK_INT} has no READ_PHONE_STATE permission")
            callState = TelephonyManager.CALL_STATE_IDLE
            return
        }
        val tm =
            getApplication<Application>().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // A missing telephony service also falls back to idle.
        callState = tm?.callState ?: TelephonyManager.CALL_STATE_IDLE
        ElvoLio.i(TAG, "init callState = $callState")
    }

    private fun loadInitialData(){
        // Requests type 1 here, while loadOrderedSongList called with no argument uses type 0.
        loadOrderedSongList(1)
        loadHotRecommendSongs(ChannelSids.getTopSid(), ChannelSids.getSubSid())
    }
    
    private fun receiveSync(json: String) {
        viewModelScope.launch {
            receiveSyncLambda(json, this@KtvViewModel)
        }
    }
    
    /**
     * Runs the report on Dispatchers.IO. finishCurrentSong uses type 2 with no event data.
     */
    fun reportSingEvent(orderId: Long,type: Int,sid: Long,ssid: Long,eventData: KtvEventData? = null){
        KLog.i(TAG,"reportSingEvent: orderId=$orderId, type=$type")
        viewModelScope.launch(Dispatchers.IO) {
            reportSingEventLambda(orderId, type, eventData, sid, ssid, this@KtvViewModel)
        }
    }

    private fun reportSingerHeartBeat(orderId: Long, sid: Long, ssid: Long){
        ElvoLio.i(TAG,"reportSingerHeartBeat orderId：$orderId, sid:$sid, ssid: $ssid")
        viewModelScope.launch(Dispatchers.IO) {
            reportSingerHeartBeatLambda(orderId, sid, ssid, this@KtvViewModel)
        }
    }

    /**
     * Returns unless the KTV is active and the login user is singing. Ktv.currentMs is refreshed
     * from the player before serializing, so the JSON carries the current position.
     */
    fun sendExtraData(forceSend: Boolean = false) {
        val ktv = Ktv
        if (!ktv.isKtvActive || !ktv.isSelfSinging) return
        ktv.currentMs = KtvLib.getPlayerPosition()
        val syncJson = ktv.toAudioSyncInfoJson()
        // After endSyncSent is set, only delaySendEndSync's forced calls still send.
        if (!endSyncSent.get() || forceSend) {
            KtvLib.enableExtraData(true, syncJson, true)
        }
    }

    //每100ms同步一次演唱进度
    private var ticker: Disposable? = null

    private fun startTicker() {
        // interval ticks on RxJava's computation scheduler, and observeOn moves each sendExtraData
        // call to the io scheduler. An error ends the interval, and the empty error handler
        // consumes it.
        ticker = Observable.interval(100, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())
            .subscribe(
                {
                    sendExtraData()
                    },
                {})
    }

    /**
     * Starts five independent IO collectors. Each ends at once if its registration returns null.
     * consumeEach cancels its channel when viewModelScope is cancelled.
     */
    private fun subscribeBroadcasts() {
        viewModelScope.launch(Dispatchers.IO) {
            val updateSongListBroadcast = KtvProtocolApiHolder.api.registerUpdateSongListBroadcast() ?: return@launch
            updateSongListBroadcast.consumeEach {
                ElvoLio.i(TAG, "receive registerUpdateSongListBroadcast = $it")
                Ktv.setSingConfig(it.singConfig)
                Ktv.singResult = it.singResult
                // A non-null list replaces orderedSongs and Ktv.orderedSongInfoList with copies
                // and publishes it. A null list publishes an empty list and clears both.
                it.songInfoList?.let {
                    list ->
                     ElvoLio.i(TAG,"歌单变化 ${list.toMutableList()}")
                       orderedSongs.clear()
                       orderedSongs.addAll(list.toMutableList())
                       Ktv.orderedSongInfoList = list.toMutableList()
                      // This emit suspends the broadcast loop until the list collectors accept it,
                      // so later pushes wait behind a slow collector.
                      orderSongListBus.emit(list.toMutableList())
                      ElvoLio.i(TAG, "orderSongSize: ${orderedSongs.size}")
                } ?: run {
                    ElvoLio.e(TAG, "没有已点歌单")
                    orderSongListBus.emit(emptyList())
                    this@KtvViewModel.orderedSongs.clear()
                    Ktv.orderedSongInfoList = emptyList()
                }
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            val orderSongBroadcast = KtvProtocolApiHolder.api.registerOrderSongBroadcast() ?: return@launch
            orderSongBroadcast.consumeEach {
                ElvoLio.i(TAG,"orderSong: $it")
                // Because the channel is rendezvous, this loop waits here until playEventFlow is
                // collected.
                playEventChannel.send(OrderSongEvent(it))
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            val cutSongBroadcast = KtvProtocolApiHolder.api.registerCutSongBroadcast() ?: return@launch
            cutSongBroadcast.consumeEach {
                val ktv = Ktv
                ElvoLio.i(TAG, "[cutSong] Ktv.currentOrderId=${ktv.currentOrderId} msg=$it")
                // A cut for any order other than the one now playing is only logged.
                if(ktv.currentOrderId == it.orderId){
                    resetPlayback()
                }
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            val commonToastBroadcast = KtvProtocolApiHolder.api.registerCommonToastBroadcast() ?: return@launch
            commonToastBroadcast.consumeEach {
                    msg ->
                ElvoLio.i(TAG, "ktv toast msg: $msg")
                 // Messages with empty content are not shown.
                 if(msg.content.isNotEmpty()){
                     toastChannel.send(ToastEvent(msg.content))
                 }
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            val ktvFeedbackBroadcast = KtvProtocolApiHolder.api.registerKtvFeedbackBroadcast() ?: return@launch
            ktvFeedbackBroadcast.consumeEach {
                    msg ->
                ElvoLio.i(TAG, "ktv feedback msg: $msg")
                // Feedback is forwarded only when the login user sings the first order, with flag
                // 1 and the message id. reportLog is Boolean?, so null counts as false.
                orderedSongs.firstOrNull()?.let { first ->
                    if (first.singerUid == KtvLib.getLoginUid()) {
                        KtvLib.getBizApi()?.reportKtvDataToWellato(
                            first.orderId,
                            first.songId,
                            first.songName,
                            Ktv.ktvStateCode,
                            1,
                            msg.remark ?: "",
                            msg.id
                        )
                        if (msg.reportLog == true) {
                            KtvLib.getBizApi()?.reportLogFromKtv(
                                msg.remark ?: "ktv演唱日志"
                            )
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Clears and refills in place, so the instance already emitted by refresh changes too.
     */
    internal fun replaceSongList(list: List<SongInfoVo>) {
        songList.clear()
        songList.addAll(list)
    }

    fun isUidOnMic(loginUid: Long) : Boolean = micUidList.contains(loginUid)
    
    fun orderSong(sid: Long, ssid: Long, songId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            orderSongLambda(songId, sid, ssid, this@KtvViewModel)
        }
    }

    /**
     * Returns the first match in list order, so when songIds repeat, the earliest order wins. With
     * no match it returns null.
     */
    fun findOrderedSongById(songId: Int): OrderedSongInfo? {
        ElvoLio.d(TAG,"getOrderedSong: ${orderedSongs}")
        return orderedSongs.filter {
            it.songId == songId
        }.run {
            if (isNotEmpty()) get(0) else null
        }
    }

    fun findOrderedSongByOrderId(orderId: Long): OrderedSongInfo? {
        ElvoLio.d(TAG,"getOrderedSong: ${orderedSongs}")
        return orderedSongs.filter {
            it.orderId == orderId
        }.run {
            if (isNotEmpty()) get(0) else null
        }
    }

    /**
     * Runs getOrderedSongListLambda on IO. The default type is 0.
     */
    fun loadOrderedSongList(
        type: Int = 0
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            getOrderedSongListLambda(type, this@KtvViewModel)
        }
    }
    
    /**
     * Re-emits the cached lists, because the list flows have no replay and a collector added later
     * has missed earlier values.
     */
    fun refresh() {
        viewModelScope.launch {
            orderedSongListBus.emit(songList)
            orderSongListBus.emit(Ktv.orderedSongInfoList)
        }
    }
    
    /**
     * Does nothing unless the login user is singing. The state becomes END before the report, and
     * the data report uses flag 0, an empty remark and id 0.
     */
    fun finishCurrentSong() {
        val ktv = Ktv
        if (ktv.isSelfSinging) {
            ktv.ktvState = KtvState.END
            val finishOrderId = ktv.currentOrderId
            reportSingEvent(
                finishOrderId,
                2,
                ChannelSids.getTopSid(),
                ChannelSids.getSubSid()
            )
            orderedSongs.firstOrNull()?.let { firstSong ->
                KtvLib.getBizApi()?.reportKtvDataToWellato(
                    firstSong.orderId,
                    firstSong.songId,
                    firstSong.songName,
                    ktv.ktvStateCode,
                    0,
                    "",
                    0
                )
            }
        }
    }
    
    fun setPitchShifter(offset: Int) {
        viewModelScope.launch {
            setPitchShifterLambda(offset, this@KtvViewModel)
        }
    }

    /**
     * Runs applySkipMusicStartTime on a main coroutine.
     */
    fun skipMusicStartTime(time: Long){
        viewModelScope.launch {
            applySkipMusicStartTime(time)
        }
    }
    
    /**
     * The pitch offset is reset on a launched coroutine, while disabling the pitch shifter, line
     * count 12 and stopping the player happen right away. The END report follows only for the
     * local singer.
     */
    fun resetPlayback() {
        setPitchShifter(0)
        KtvLib.setPitchShifterEnabled(false)
        Ktv.maxLineCount = 12
        KtvLib.stopPlayer()
        finishCurrentSong()
    }
    
    fun requestSwitchSong() {
        val ktv = Ktv
        ElvoLio.i(TAG, "switchSongReq orderId：${ktv.currentOrderId} - ${ktv.songName}")
        viewModelScope.launch(Dispatchers.IO) {
            // await suspends this IO coroutine until the cut request answers. The reply is then
            // shown on Main, and the log line may be written before it appears.
            val entity = RetrofitClient.getKtvHttpApi().cutSong(ktv.currentOrderId, ChannelSids.getTopSid(), ChannelSids.getSubSid()).await()
            viewModelScope.launch(Dispatchers.Main) {
                showCutSongMsg(entity)
            }
            ElvoLio.i(TAG,"switchSongReq: $entity")
        }
    }

    /**
     * At END the ordered list is not loaded again: the list broadcast that follows the end report
     * brings the sung order's result and then the next song, and a load answered before the report
     * would put the order back without its result.
     */
    fun setOrderSongEnabled() {
    }

    fun scheduleSingerHeartbeat() {
        // An empty ordered list schedules nothing.
        val first = orderedSongs.firstOrNull() ?: return
        if (first.singerUid == KtvLib.getLoginUid()) {
            // Removing first keeps a single chain of heartbeats. The first beat runs one interval
            // after this call.
            mainHandler.removeCallbacks(singerHeartbeatTask)
            mainHandler.postDelayed(singerHeartbeatTask, Ktv.heartbeatIntervalMs)
        }
    }

    //连续补发结束同步数据后关闭附加数据
    internal fun delaySendEndSync() {
        // Forced sends go out at about 0, 200, 400, 600 and 800 ms, and extra data is disabled at
        // about 1000 ms. Each send still needs an active KTV and a local singer.
        viewModelScope.launch {
            repeat(5) {
                sendExtraData(forceSend = true)
                delay(200)
            }
            ElvoLio.i(TAG, "delaySendEndSync disable ktv extraData")
            KtvLib.enableExtraData(false, "", true)
        }
    }

    /**
     * viewModelScope is cancelled by the framework, but the Handler chain and the Rx ticker are
     * not tied to it, so both are stopped here.
     */
    override fun onCleared() {
        super.onCleared()
        mainHandler.removeCallbacks(singerHeartbeatTask)
        ticker?.dispose()
    }


    /**
     * HotRecommendSongListLoader runs on IO with the channel ids given.
     */
    private fun loadHotRecommendSongs(sid: Long, ssid: Long){
        KLog.i(TAG,"getHotRecommendSongList")
        viewModelScope.launch(Dispatchers.IO) {
            HotRecommendSongListLoader(sid, ssid, this@KtvViewModel).run()
        }
    }

    companion object
}
