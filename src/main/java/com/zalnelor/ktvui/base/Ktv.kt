/*
 * Keeps one process-wide karaoke session: the current song's progress, singer, per-line scores and
 * the ordered-song list, plus listeners told when the play state, song state or list changes.
 * updateLineScore maps the scoring SDK's 0–100 value onto a random base score and gives zero to
 * lines never marked by markLineMicOpen. It keeps a running average in currentScore and reports
 * each line over HTTP on an IO coroutine. toAudioSyncInfoJson and updateAudioSyncInfo write and
 * apply the same fields, so one client can mirror another's state. resetScores must run between
 * songs, because line numbers already in the score map are refused.
 */
package com.zalnelor.ktvui.base

import com.zalnelor.fragment.utils.await
import com.zalnelor.ktvhttp.RetrofitClient
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvlib.utils.ChannelSids
import com.zalnelor.ktvlib.utils.JsonParser
import com.zalnelor.ktvprotocol.bean.OrderedSongInfo
import com.zalnelor.ktvprotocol.bean.SingConfig
import com.zalnelor.ktvprotocol.bean.SingResult
import com.zalnelor.ktvui.model.AudioSyncInfo
import com.zalnelor.ktvui.model.KtvEventData
import com.zalnelor.ktvui.model.KtvReportDataWrapper
import com.google.gson.Gson
import com.yy.ktvscore.ScoreInfo
import kotlin.properties.Delegates
import kotlin.random.Random
import kotlin.text.trimIndent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tv.athena.klog.api.KLog
import elvolio.ElvoLio

object Ktv {

    val TAG = "KtvLib"

    var songUrl: String = ""

    var songTitle: String = ""

    var maxLineCount = 12

    var ktvTitle: String = ""

    var singerUid = -1L

    //当前得分
    var currentScore = "0.0"

    //当前音准
    var currentPitch = 0

    //当前进度
    var currentMs = 0L

    //当前总时长
    var totalMs = 0L

    var songName: String? = ""

    var songCover: String = ""

    var preSingLine = 0

    var currentSongId = 0

    var currentOrderId = 0L

    // 行号 -> 该行得分
    private val lineScores = HashMap<Int, Int>()

    private var lineScoreListener: NewLineScoreListener? = null

    /**
     * -1 means the line count is unset; if setTotalLineCount is never called, -1 is what goes into
     * every score report.
     */
    private var totalLineCount = -1

    // 已开麦的歌词行
    private val micOpenLines = HashMap<Int, Boolean>()

    var micLineIndex = 0

    var singerNick: String = ""
    var singerAvatar: String = ""

    /**
     * These five defaults match the values that setSingConfig restores when it is given a null
     * config.
     */
    private var baseScore = 40  // 基础分数最小值
    private var maxBaseScore = 50 // 基础分数最大值
    private var minSdkScore = 10 // sdk分数不高于此值时按异常分数计算
    private var invalidBaseScore = 0 // sdk分数异常时使用的基础分
    private var heartbeat = 1 // 心跳间隔/s 默认一秒

    var preLineNum = 0
    var preLineScore = 0

    var songStateListener: SongStateListener? = null

    /**
     * 点歌列表监听器
     */
    var orderedSongListener: OrderedSongListener? = null

    /**
     * ktv状态监听器
     */
    var ktvStateListener: KtvStateListener? = null
    private var totalScore = 0.0f
    private var averageScore = 0.0f
    var singResult: SingResult? = null

    var micVolume = -1

    /**
     * END is passed to the listener even when it is assigned again, so a listener can hear END
     * more than once; every other state is passed on only when it changes.
     */
    var ktvState: KtvState by Delegates.observable(KtvState.NONE) { _, oldValue, newValue ->
        log("玩法状态变化=$newValue")
        if (newValue == KtvState.END) {
            ktvStateListener?.onKtvStateChange(newValue)
        } else if (oldValue != newValue) {
            ktvStateListener?.onKtvStateChange(newValue)
        }
    }

    /**
     * 点歌列表，变化时通知监听器
     */
    var orderedSongInfoList: List<OrderedSongInfo> by Delegates.observable(emptyList()) { _, _, newValue ->
        log("点歌列表变化=$newValue")
        orderedSongListener?.onOrderedSongInfoListChange(newValue)
    }

    var songState: SongState by Delegates.observable(SongState.NONE) { _, oldValue, newValue ->
        log("歌曲状态变化=$newValue")
        if (oldValue != newValue) {
            songStateListener?.onSongStateChange(newValue)
        }
    }

    /**
     * 清除歌曲状态
     */
    fun clearSongState() {
        // Unlike reset, this keeps the listeners, ktvState, the ordered list, singerNick,
        // singerAvatar and the score maps; songStateListener hears NONE only if the state was
        // something else.
        songUrl = ""
        songTitle = ""
        singerUid = -1L
        currentScore = "0.0"
        currentPitch = 0
        currentMs = 0L
        totalMs = 0L
        currentSongId = 0
        currentOrderId = 0L
        preLineNum = 0
        preLineScore = 0
        songName = ""
        songCover = ""
        songState = SongState.NONE
        micVolume = -1
    }

    /**
     * 重置状态与监听器
     */
    fun reset() {
        // Listeners are cleared first, so the state changes below reach no listener; micVolume,
        // singer nick and avatar, and the scores are left as they were.
        ktvStateListener = null
        songStateListener = null
        orderedSongListener = null
        songUrl = ""
        songTitle = ""
        singerUid = -1L
        currentScore = "0.0"
        currentPitch = 0
        currentMs = 0L
        totalMs = 0L
        currentSongId = 0
        currentOrderId = 0L
        ktvState = KtvState.NONE
        songState = SongState.NONE
        orderedSongInfoList = emptyList()
    }

    fun parseAudioSyncInfo(str: String): AudioSyncInfo {
        // A new Gson instance is built on each call; malformed JSON makes fromJson throw instead
        // of returning.
        return Gson().fromJson(str, AudioSyncInfo::class.java)
    }

    /**
     * 转AudioSyncInfo的json字符串
     */
    fun toAudioSyncInfoJson(): String {
        return JsonParser.toJsonString(AudioSyncInfo().also {
            val ss = this@Ktv.currentScore
            it.currentScore = ss
            it.currentPitch = currentPitch
            it.currentMs = currentMs
            it.totalMs = totalMs
            it.currentSongId = currentSongId
            it.currentOrderId = currentOrderId
            it.songName = songName
            it.songCover = songCover
            it.ktvState = ktvState
            it.singerUid = singerUid
            it.singerNick = singerNick
            it.singerAvatar = singerAvatar
            it.preLineNum = this@Ktv.preLineNum
            it.preLineScore = this@Ktv.preLineScore
            it.micvolume = micVolume
        })
    }

    /**
     * 用同步过来的AudioSyncInfo更新当前状态
     */
    fun updateAudioSyncInfo(data: AudioSyncInfo) {
        currentSongId = data.currentSongId
        currentOrderId = data.currentOrderId
        songName = data.songName
        currentMs = data.currentMs
        // Assigning ktvState runs its observer, so the local listener hears the synced state;
        // songState is not part of the sync and stays as it was.
        ktvState = data.ktvState
        totalMs = data.totalMs
        currentScore = data.currentScore
        currentPitch = data.currentPitch
        singerUid = data.singerUid
        singerNick = data.singerNick
        singerAvatar = data.singerAvatar
        // A null cover from the sender becomes an empty string, since songCover cannot hold null.
        songCover = data.songCover ?: ""
        preLineNum = data.preLineNum
        preLineScore = data.preLineScore
        micVolume = data.micvolume
        ElvoLio.d(TAG, toAudioSyncInfoJson())
    }

    /**
     * 清空所有评分
     */
    fun resetScores() {
        totalLineCount = -1
        lineScores.clear()
        micOpenLines.clear()
        totalScore = 0f
        averageScore = 0f
        currentScore = "0.0"
    }

    fun reportKtvExit() {
        log("reportKtvExit isHasKtvSingSong: $hasSingingSong")
        //还有自己要唱的歌时，才进行退出点歌上报
        if (hasSingingSong) {
            log("do reportKtvExit")
            KtvLib.stopPlayer()
            // Type 3 is sent with order id 0 rather than a real order.
            reportSingEvent(0, 3, ChannelSids.getTopSid(), ChannelSids.getSubSid(), null)
            if (isSelfSinging) {
                val orderedSong = orderedSongInfoList.firstOrNull()
                orderedSong?.also {
                    KtvLib.run {
                        getBizApi()?.reportKtvDataToWellato(
                            it.orderId,
                            it.songId,
                            it.songName,
                            ktvStateCode,
                            0, "", 0
                        )
                    }
                }
            }
            // Clearing the singer makes isSelfSinging false from here on.
            singerUid = -1L
        }
    }

    /**
     * The host calls this when the user's seat exit is confirmed: the user's own song stops and
     * its exit is reported, then the current song is cleared.
     */
    fun onExitSeat() {
        log("onExitSeat")
        reportKtvExit()
        clearSongState()
    }

    private var singEnabled = false

    fun setSingEnabled(enabled: Boolean) {
        singEnabled = enabled
    }

    /**
     * 设置当前歌曲总行数
     */
    fun setTotalLineCount(total: Int) {
        log("setCurTotalLine 当前歌曲总歌词行数 $total")
        totalLineCount = total
    }

    fun isPlaying(): Boolean {
        return songState == SongState.PLAYING
    }

    fun isPaused(): Boolean {
        return songState == SongState.PAUSE
    }

    fun isSingEnabled(): Boolean {
        return singEnabled
    }

    fun setLineScoreListener(newLineScoreListener: NewLineScoreListener?) {
        lineScoreListener = newLineScoreListener
    }

    fun setSingConfig(config: SingConfig?) {

        log("setSingConfig config = $config")

        if (config != null) {
            baseScore = config.baseScore
            maxBaseScore = config.maxBaseScore
            minSdkScore = config.minSdkScore
            invalidBaseScore = config.invalidBaseScore
            heartbeat = config.heartbeat
        } else {
            baseScore = 40
            maxBaseScore = 50
            minSdkScore = 10
            invalidBaseScore = 0
            heartbeat = 1
        }
    }

    val isKtvActive: Boolean
        get() {
            return ktvState != KtvState.NONE
        }

    val isSelfSinging: Boolean
        get() = singerUid == KtvLib.getLoginUid()

    // 点歌列表中是否有自己点的歌
    val hasSingingSong: Boolean
        get() = orderedSongInfoList.any { it.singerUid == KtvLib.getLoginUid() }

    /**
     * A heartbeat that is not positive is set back to 1 for good; for example, a config heartbeat
     * of 0 gives 1000 ms, and 3 gives 3000 ms.
     */
    val heartbeatIntervalMs: Long
        get() {
            if (heartbeat <= 0) {
                KLog.i("KtvViewModel", "heartBeatTimer time period is invalid set defaultTime 1s")
                heartbeat = 1
            }
            return heartbeat * 1000L
        }

    /**
     * This numeric code is the state value passed to reportKtvDataToWellato.
     */
    val ktvStateCode: Int
        get() = when (ktvState) {
            KtvState.UNKNOW -> -1
            KtvState.NONE -> 0
            KtvState.DOWNLOAD -> 1
            KtvState.PREPARE -> 2
            KtvState.MOBILE_SINGING -> 3
            KtvState.PC_SINGING -> 4
            KtvState.MOBILE_PAUSE -> 5
            KtvState.END -> 6
        }

    fun markLineMicOpen(lineNum: Int) {
        log("updateLineMicStateOpen lineNum=$lineNum")
        // Only presence matters: updateLineScore checks the key, so marking a line after it has
        // been scored has no effect.
        if (!micOpenLines.containsKey(lineNum)) {
            micOpenLines[lineNum] = true
        }
    }

    fun updateMicState(open: Boolean) {
        log("updateMicState isOpen=$open")
        // -1 stands for a closed mic, the same value that clearSongState sets.
        micVolume = if (open) {
            KtvLib.getMicVolume()
        } else {
            -1
        }
    }

    fun updateLineScore(scoreInfo: ScoreInfo): Boolean {
        if (lineScores.containsKey(scoreInfo.preLineNum)) {
            return false
        }
        if (scoreInfo.preLineNum != 0) {
            // The line is recorded before scoring, so a second call for it stops at the check
            // above.
            lineScores[scoreInfo.preLineNum] = 0
            val micIsOpen = micOpenLines.containsKey(scoreInfo.preLineNum)
            val rand = Random.nextInt(baseScore, maxBaseScore + 1)  // 基础分在 [baseScore, maxBaseScore] 之间随机
            // Example with the defaults: base 40–50, random 45, SDK score 60 is above 10, so 45 +
            // (60 × 55 / 100 = 33) = 78; an SDK score of 8 gives 0 + 8 × 100 / 100 = 8.
            val lineScore = if (scoreInfo.preLineScore > minSdkScore) { // 用0-100的sdk打分
                rand + ((scoreInfo.preLineScore * (100F - rand) / 100F).toInt())
            } else { // sdk打分过低
                invalidBaseScore + ((scoreInfo.preLineScore * (100F - invalidBaseScore) / 100F).toInt())
            }
            //没开麦，本句不加底层打分
            val effectiveScore = if (micIsOpen) lineScore.toFloat() else 0f
            val savedScore = effectiveScore.toInt()

            lineScores[scoreInfo.preLineNum] = savedScore
            totalScore += effectiveScore

            averageScore = if (totalScore > 0 && scoreInfo.preLineNum != 0) {
                totalScore / scoreInfo.preLineNum
            } else {
                0f
            }
            // String.format uses the default locale, so the decimal separator follows the device
            // settings.
            currentScore = String.format("%.1f", averageScore)
            log(
                """
                    updateScoreInfo 评分sdk行数 = ${scoreInfo.preLineNum}, 评分sdk分数 = ${scoreInfo.preLineScore}, 
                    处理后的单句分数 = $lineScore 是否开启麦克风 = $micIsOpen 总分数（处理后） = $totalScore, 
                    实时分数 = $currentScore, 随机后的基础分 = $rand 
                """.trimIndent()
            )
            //上报评分
            val intMs = (currentMs / 1000)
            // Only this line's score is sent, as event type 4, together with the running total.
            val scores = hashMapOf(scoreInfo.preLineNum to savedScore)
            val eventDataJson =
                KtvEventData(
                    intMs.toInt(), totalLineCount, totalScore.toInt(), scores,
                    if (KtvLib.isSingModelEnabled()) 2 else 1
                )
            log("eventDataJson = ${JsonParser.toJsonString(eventDataJson)}")
            reportSingEvent(
                currentOrderId,
                4,
                ChannelSids.getTopSid(),
                ChannelSids.getSubSid(),
                eventDataJson
            )
            // The listener gets the stored score, which is 0 when the mic was not open for this
            // line.
            lineScoreListener?.onNewLineScore(savedScore)
            preLineNum = scoreInfo.preLineNum
            preLineScore = savedScore
            return true
        }
        return false
    }

    /**
     * Returns the index of the first ordered song for the logged-in user, or -1 when there is
     * none.
     */
    fun findSingerIndex(): Int {
        orderedSongInfoList.forEachIndexed { index, orderedSongInfo ->
            if (orderedSongInfo.singerUid == KtvLib.getLoginUid()) {
                return index
            }
        }
        return -1
    }

    private fun log(msgText: String) {
        ElvoLio.i(TAG, msgText)
    }

    private fun reportSingEvent(
        orderId: Long,
        type: Int,
        sid: Long,
        ssid: Long,
        eventData: KtvEventData?
    ) {
        ElvoLio.i("KtvViewModel", "reportSingEvent: orderId=${orderId}, type=$type")
        // The report is fire-and-forget on GlobalScope: the caller returns at once, and the result
        // is only logged.
        GlobalScope.launch(Dispatchers.IO) {
            val result = RetrofitClient.getKtvHttpApi()
                .reportSingEvent(KtvReportDataWrapper(orderId, type, eventData, sid, ssid))
                .await()
            ElvoLio.i("KtvViewModel", "reportSingEvent $result")
        }
    }
}
