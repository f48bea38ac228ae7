/*
 * Shows a karaoke pitch and scoring overlay that stays hidden until the KTV state flow reports
 * MOBILE_SINGING. It then fetches the current song's resource folder, parses whichever pitch file
 * it finds on an IO thread, and hands the result to PitchView. For the local singer it also builds
 * a KTVScore engine, feeds it recorded audio frames while the mic or audio publishing is on, and
 * writes scores back to Ktv and the views. Other listeners get pitch and score from the sync
 * string in orderSongFlow instead. singingFlag ensures the engine is set up once and released
 * once, and any other KTV state except pause or unknown resets the per-song counters.
 */
package com.zalnelor.ktvui.ktvbeatview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import pitchparser.FlowPositionEvent
import pitchparser.RequirementPopupEventBinder
import pitchparser.SeatDataSource
import zensatra.tone.ToneSequence
import toast.ToastUtils
import android.os.handler.loader.SoLoadProxy
import app.ktv.view.ViewManagerHolder
import com.zalnelor.ktvlib.KtvAudioFrameObserver
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvlib.utils.SongIdParser
import com.zalnelor.ktvui.SongReadyListener
import com.zalnelor.ktvui.SongStateManager
import com.zalnelor.ktvui.base.Ktv
import com.zalnelor.ktvui.base.KtvState
import com.zalnelor.ktvui.base.NewLineScoreListener
import com.zalnelor.ktvui.base.SongState
import com.zalnelor.ktvui.ktvlrcview.KtvLrcViewComponent
import com.zalnelor.ktvui.ktvlrcview.ManyLyricsView
import com.zalnelor.ktvui.ktvpitchview.PitchView
import com.zalnelor.view.arch.IViewHelper
import com.zalnelor.viewcomponent.BaseKtvViewComponent
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.ktvscore.KTVScore
import com.bratevik.api.utils.FP
import elvolio.ElvoLio
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

//KTV音符打分
class KtvBeatViewComponent(viewHelper: IViewHelper) : BaseKtvViewComponent(viewHelper), NewLineScoreListener {

    companion object {
        private const val TAG = "KtvBeatViewComponent"
    }

    /**
     * Keeps the constructor parameter as a property so that initialize, onViewCreated and the init
     * coroutine can reach the context, the lifecycle owner and the component manager.
     */
    private val viewHelper2 = viewHelper
    private var containerView: ViewGroup? = null
    private var pitchView: PitchView? = null
    private var ktvScore: KTVScore? = null
    private var currentScoreView : TextView?= null
    private var scoreAnimationView:TextView? = null
    private var noPitchTipsView : TextView? = null

    private var  scoreSvgaView : SVGAImageView? = null
    /**
     * micOpen comes from micOpenFlow, and audioPublishState is read from KtvLib.isMicOpen on each
     * mic change; the audio callback passes frames to the scorer when either one is true.
     */
    private var micOpen = false
    private var audioPublishState = false
    /**
     * It is reset to false by every KTV state other than MOBILE_SINGING, MOBILE_PAUSE and UNKNOW,
     * so the next song waits for its own first line.
     */
    private var scoreStarted = false //首行歌词开始后才开始打分

    /**
     * Zero means the pitch view has not been re-anchored yet; otherwise it holds the wall-clock
     * millis of the last startAutoUpdateTime call.
     */
    private var lastUpdateTime = 0L //秒级更新,减少打扰

    /**
     * These are filled asynchronously by loadScoreAnimations and stay null if decoding fails, in
     * which case onNewLineScore shows nothing for that level.
     */
    private var goodEntity : SVGAVideoEntity ?= null
    private var greatEntity : SVGAVideoEntity ?= null
    private var perfectEntity : SVGAVideoEntity ?= null

    /**
     * Set to true by realInitAndShowPitchView and back to false by releaseKtvScore, both through
     * compareAndSet, so a second onSongReady call cannot build a second engine and a second
     * release cannot destroy the engine twice.
     */
    private val singingFlag = AtomicBoolean(false) //防止重复初始化

    /**
     * 1-based lyric line, set by LrcLineListener as the lyric view index + 1; -1 means no line has
     * been reported yet.
     */
    private var currentLineNumber = -1
    /**
     * Start time of the first pitch line taken from ToneSequence.startTime; -1 until pitch data is
     * loaded, which keeps scoring from starting.
     */
    private var firstLineStartTime = -1L
    /**
     * Last previous-line number seen in the sync info, so that for non-singers each completed line
     * fires onNewLineScore only once.
     */
    private var preLineNum = -1

    /**
     * One instance is registered with the lyric component both in onViewCreated and during the
     * self-singing init, so both calls register the same object.
     */
    private val lrcLineListener = LrcLineListener()

    /**
     * Inflates with attachToRoot false so that the view manager can add the container itself under
     * the ktv_beat_view id; the container starts INVISIBLE.
     */
    override fun initialize() {
        super.initialize()
        val inflater = LayoutInflater.from(viewHelper2.curContext)
        val viewManager = ViewManagerHolder.viewManager
        val layout = R.layout.ktv_beat
        val view: View = inflater.inflate(layout, viewManager?.baseView, false)
        containerView = view as? ViewGroup
        containerView?.visibility = View.INVISIBLE
        // Must run after containerView is assigned, because applyLayoutParams writes to
        // containerView.
        applyLayoutParams()
        pitchView = containerView?.findViewById(R.id.ktv_pitch_view)
        currentScoreView = containerView?.findViewById(R.id.tv_ktv_current_score)
        noPitchTipsView = containerView?.findViewById(R.id.tv_no_pitch_tips)
        scoreSvgaView = containerView?.findViewById(R.id.ktv_score_svga_view)
        ViewManagerHolder.viewManager?.addView(containerView, R.id.ktv_beat_view)
    }

    /**
     * Stops the pitch view's timer, unregisters the line-score listener, and releases the engine;
     * the release does nothing if no engine was started.
     */
    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        super.onDestroy(lifecycleOwner)
        pitchView?.stopAutoUpdateTime()
        Ktv.setLineScoreListener(null)
        releaseKtvScore()
    }

    /**
     * The audio frame observer is switched off before the engine is stopped and destroyed, and the
     * field is nulled so that the `ktvScore?.` calls elsewhere become no-ops.
     */
    private fun releaseKtvScore(){
        if(singingFlag.compareAndSet(true, false)){
            ElvoLio.i(TAG, "KTVScore destroy!!!")
            KtvLib.setAudioFrameObserver(false)
            ktvScore?.stop()
            ktvScore?.destroy()
            ktvScore = null
        }
    }
    /**
     * Asks SongStateManager for the song's root path, passing the ordered song from the view
     * model, which may be null.
     */
    private fun loadSongResources(songId : Int){
        //获取歌曲资源路径
        SongStateManager.getSongRootPath(Ktv.isSelfSinging, songId.toString(), viewModel?.findOrderedSongById(songId), object: SongReadyListener {
            override fun onSongReady(songId : String, rootPath: String) {
                ElvoLio.i(TAG, "onSongReady songId = $songId, rootPath = $rootPath, Ktv.currentSongId = ${Ktv.currentSongId}, isSing: ${singingFlag.get()}")
                val id = SongIdParser.parse(songId)
                // If the song changed before the resources were ready, the parsed id no longer
                // equals Ktv.currentSongId and the path is dropped; an empty path is dropped too.
                if(id == Ktv.currentSongId && rootPath.isNotEmpty()){
                    realInitAndShowPitchView(rootPath)
                }
            }
        })
    }

    private fun findScoreAnimationView(){
        scoreAnimationView = containerView?.findViewById(R.id.tv_score_animation)
    }

    /**
     * Registers a lasting callback with the same filter as loadSongResources, so resources that
     * become ready later still start the view; duplicate deliveries are absorbed by singingFlag.
     */
    private fun springSongResources() {
        //注册歌曲资源就绪回调
        SongStateManager.addSongReadyCallback(object : SongReadyListener {
            override fun onSongReady(songId: String, rootPath: String) {
                ElvoLio.i(
                    TAG,
                    "onSongReady songId = $songId, rootPath = $rootPath, Ktv.currentSongId = ${Ktv.currentSongId}, isSing: ${singingFlag.get()}"
                )
                val id = SongIdParser.parse(songId)
                if (id == Ktv.currentSongId && rootPath.isNotEmpty()) {
                    realInitAndShowPitchView(rootPath)
                }
            }
        })
    }

    /**
     * The three decodes run independently, and each success stores only its own entity.
     */
    private fun loadScoreAnimations(){
        //"ktv/Good.svga" : Good; "ktv/Great.svga" : Great ;"ktv/Perfect.svga" :Perfect
        var parser = SVGAParser.shareParser()
        parser.decodeFromAssets("ktv/Good.svga", object : SVGAParser.ParseCompletion{
            override fun onComplete(videoItem: SVGAVideoEntity) {
                goodEntity = videoItem
                ElvoLio.i(TAG,"parse Good.svga success")
            }
            override fun onError() {
                ElvoLio.e(TAG,"parse Good.svga error")
            }
        })

        parser.decodeFromAssets("ktv/Great.svga", object : SVGAParser.ParseCompletion{
            override fun onComplete(videoItem: SVGAVideoEntity) {
                greatEntity = videoItem
                ElvoLio.i(TAG,"parse Great.svga success")
            }
            override fun onError() {
                ElvoLio.e(TAG,"parse Great.svga error")
            }
        })

        parser.decodeFromAssets("ktv/Perfect.svga", object : SVGAParser.ParseCompletion{
            override fun onComplete(videoItem: SVGAVideoEntity) {
                perfectEntity = videoItem
                ElvoLio.i(TAG,"parse Perfect.svga success")
            }
            override fun onError() {
                ElvoLio.e(TAG,"parse Perfect.svga error")
            }
        })
    }

    /**
     * Full width, height wraps the content, and the top is aligned to the top of ktv_mv_view.
     */
    private fun applyLayoutParams(){
        val layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.topToTop = R.id.ktv_mv_view
        containerView?.layoutParams = layoutParams
    }

    /**
     * Picks the pitch source in the order prc, then the pitch txt file, then the xml file. When
     * none exists it shows the no-pitch tip and returns without touching singingFlag.
     */
    fun realInitAndShowPitchView(zipResPath : String) {
        val prcPath = SongStateManager.findPrcFile(zipResPath)
        val pitchPath = SongStateManager.findPitchFile(zipResPath)
        val agoraPitchPath = SongStateManager.findXmlFile(zipResPath)
        //没有歌词文件，不初始化音符界面
        if(FP.empty(prcPath)  && FP.empty(pitchPath) && FP.empty(agoraPitchPath)){
            ElvoLio.i(TAG, "initAndShowPitchView 无歌词文件")
            noPitchTipsView?.visibility = View.VISIBLE
            return
        }
        noPitchTipsView?.visibility = View.GONE
        // Only the first caller to flip the flag continues; later calls for the same song end
        // here.
        if(singingFlag.compareAndSet(false, true)){
            val viewModel = viewModel ?: return
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                ElvoLio.i(TAG, "initAndShowPitchView prcPath = $prcPath")
                Ktv.resetScores()
                var pitchEntryData : ToneSequence? = null
                var pitchFilePath = ""
                var pitchFileType = KTVScore.PITCH_FILE_TYPE.PITCH_LRC
                // Parsing runs on IO; the vars assigned inside this block are read on Main after
                // withContext returns.
                withContext(Dispatchers.IO) {
                    pitchEntryData = if (!FP.empty(prcPath)) {
                        pitchFilePath = prcPath!!
                        pitchFileType = KTVScore.PITCH_FILE_TYPE.PITCH_LRC;
                        SeatDataSource().parse(File(prcPath))
                    } else if (!FP.empty(pitchPath)) {
                        pitchFilePath = pitchPath!!
                        pitchFileType = KTVScore.PITCH_FILE_TYPE.PITCH_TXT;
                        FlowPositionEvent().parse(File(pitchPath))
                    } else if (!FP.empty(agoraPitchPath)) {
                        pitchFilePath = agoraPitchPath
                        pitchFileType = KTVScore.PITCH_FILE_TYPE.PITCH_XML;
                        RequirementPopupEventBinder().parse(File(agoraPitchPath))
                    } else {
                        null
                    }
                }
                // Copied into a val because a local var captured and changed in a lambda cannot be
                // smart-cast.
                val lrcLineData = pitchEntryData
                ElvoLio.i(TAG, "pitchEntryData totalLine = ${lrcLineData?.offset}")
                // The sequence's offset is used as the total line count; when nothing was parsed,
                // -1 is passed.
                Ktv.setTotalLineCount(lrcLineData?.offset ?: -1)
                lrcLineData?.let {
                    pitchView?.setLrcEntryData(it)
                    firstLineStartTime = it.startTime
                    pitchView?.visibility = View.VISIBLE
                    // Only the local singer gets a scoring engine; everyone else is driven by the
                    // orderSongFlow sync info.
                    if(Ktv.isSelfSinging){
                        ElvoLio.i(TAG, "KTVScore init!!!")
                        // An Exception from either loader is logged, and setup continues to the
                        // KTVScore constructor.
                        try {
                            System.loadLibrary("ktvscore")
                            SoLoadProxy.loadLibrary("ktvscore")
                        } catch (ex : Exception) {
                            ElvoLio.w(TAG, "load ktvscore error", ex)
                        }
                        // Registers the line listener so that currentLineNumber tracks the lyric
                        // view while scoring.
                        viewHelper2.viewComponentHelper?.manager?.get(
                            KtvLrcViewComponent::class.java)?.setLineNumberListener(
                            lrcLineListener
                        );
                        // 44100 Hz mono, the same format requested from the audio frame observer
                        // below.
                        ktvScore = KTVScore(viewHelper2.curContext, pitchFilePath, pitchFileType, 44100, 1, { str -> ElvoLio.i(TAG, str) })
                        // Ktv.updateLineScore runs on the listener's thread, while the view and
                        // pitch updates are posted to pitchView's thread.
                        ktvScore?.setKTVScoreListener { ktvScoreInfo ->
                            Ktv.updateLineScore(ktvScoreInfo)
                            pitchView?.post {
                                pitchView?.updateLocalPitch(ktvScoreInfo.pitch)
                                currentScoreView?.text = Ktv.currentScore
                                Ktv.currentPitch = ktvScoreInfo.pitch
                            }
                        }
                        ktvScore?.start()
                        KtvLib.getBizApi()?.sendEventStatistic("60141429", "n2212",mapOf())
                        KtvLib.setRoomConfig();
                        // Its sample rate and channel count must stay equal to the values given to
                        // KTVScore.
                        KtvLib.setAudioFrameObserver(true, 44100, 1, object : KtvAudioFrameObserver(){

                            override fun onRecordAudioFrame(
                                buffer: ByteBuffer?,
                                bytesPerSample: Int,
                                sampleCount: Int,
                                channelCount: Int,
                                sampleRate: Int,
                                captureTimeMs: Long,
                                positionMs: Long,
                                index: Int
                            ): Boolean {
                                // Byte length is samples times bytes per sample; for example, 441
                                // samples at 2 bytes each give 882 bytes. The channel count is not
                                // included, which matches the mono format requested.
                                val len = sampleCount * bytesPerSample
                                val data = ByteArray(len)
                                // The buffer is copied on every frame, but the data reaches the
                                // scorer only while the mic is open or audio is being published;
                                // positionMs is narrowed to Int for pullAudioData.
                                buffer!!.get(data, 0, len)
                                if(micOpen || audioPublishState){
                                    ktvScore?.pullAudioData(data, 0, len, positionMs.toInt())
                                }
                                return true
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Registers this component as the line-score listener and the song-ready callback, then
     * collects six view-model flows in the lifecycle scope; collectLatest cancels an unfinished
     * handler when a new value arrives.
     */
    override fun onViewCreated() {
        super.onViewCreated()
        Ktv.setLineScoreListener(this);
        springSongResources()
        val scope =  viewHelper2.lifeCycleOwner.lifecycleScope
        //监听KTV页面状态变化
        scope.launchWhenCreated {
            viewModel?.ktvStateFlow?.collectLatest{ ktvState: KtvState ->
                ElvoLio.i(TAG, "ktvState: $ktvState")
                // Singing shows the container and loads resources, pause stops the pitch timer,
                // and UNKNOW changes nothing. Any other state hides the container, clears the
                // pitch view, releases the engine and resets the counters.
                when(ktvState){
                    //主播唱歌
                    KtvState.MOBILE_SINGING -> {
                        containerView?.visibility = View.VISIBLE
                        loadSongResources(Ktv.currentSongId)
                    }
                    //暂停
                    KtvState.MOBILE_PAUSE -> {
                        pitchView?.stopAutoUpdateTime()
                    }
                    KtvState.UNKNOW -> {}
                    else -> {
                        containerView?.visibility = View.INVISIBLE
                        pitchView?.setLrcEntryData(null)
                        pitchView?.visibility = View.GONE
                        releaseKtvScore()
                        currentLineNumber = -1
                        firstLineStartTime = -1L
                        scoreStarted = false
                        preLineNum = -1
                    }
                }
            }
        }
        //监听歌词时间戳变化
        scope.launchWhenCreated {
            viewModel?.orderSongFlow?.collectLatest{ syncTimeWithPitch: String ->
                val audioSyncInfo = Ktv.parseAudioSyncInfo(syncTimeWithPitch)
                val syncTime = audioSyncInfo.currentMs
                //首行歌词开始后开始打分
                if(firstLineStartTime!=-1L && syncTime > firstLineStartTime && !scoreStarted) {
                    scoreStarted = true
                    Ktv.markLineMicOpen(currentLineNumber)
                    if(!micOpen && Ktv.isSelfSinging && Ktv.ktvState == KtvState.MOBILE_SINGING){
                        ToastUtils.show("当前未检测到你动人的歌声，快打开麦克风吧~")
                    }
                }
                if(Ktv.ktvState == KtvState.MOBILE_SINGING) {
                    // If sync values arrive every 200 ms, only about one in five re-anchors the
                    // pitch view, so startAutoUpdateTime runs at most about once per second.
                    if( lastUpdateTime == 0L  || System.currentTimeMillis() - lastUpdateTime > 1000) {
                        pitchView?.startAutoUpdateTime(syncTime)
                        lastUpdateTime = System.currentTimeMillis()
                    }
                }
                // Non-singers mirror the singer's pitch and score from the sync info; a new
                // previous-line number plays that line's animation using preLineScore.
                if(!Ktv.isSelfSinging){
                    pitchView?.updateLocalPitch(audioSyncInfo.currentPitch)
                    currentScoreView?.text = audioSyncInfo.currentScore
                    if(preLineNum != audioSyncInfo.preLineNum){
                        preLineNum = audioSyncInfo.preLineNum
                        onNewLineScore(audioSyncInfo.preLineScore)
                    }
                }
            }
        }
        scope.launchWhenCreated {
            // A paused song stops the pitch view's time progression.
            viewModel?.songStateFlow?.collectLatest{ songState ->
                ElvoLio.i(TAG, "onSongStateChange: $songState")
                //暂停动画
                if(songState == SongState.PAUSE) {
                    pitchView?.stopAutoUpdateTime()
                }
            }
        }
        scope.launchWhenCreated {
            // Each value is passed as the engine's pitch offset; this has no effect while no
            // engine exists.
            viewModel?.orderCountFlow?.collectLatest{
                pitchOffset: Int ->
                ktvScore?.setPitchOffset(pitchOffset)
            }
        }
        scope.launchWhenCreated {
            // Stores both mic flags, marks the current line when the mic opens, shows a toast when
            // it closes during the user's own singing, and forwards the state to Ktv.
            viewModel?.micOpenFlow?.collectLatest{
                isOpen: Boolean ->
                micOpen = isOpen
                audioPublishState = KtvLib.isMicOpen()
                ElvoLio.i(TAG, "onCurMicOpenState: $isOpen, mCurAudioPublishState = ${audioPublishState}")
                if(micOpen) {
                    Ktv.markLineMicOpen(currentLineNumber)
                }
                if(!micOpen) {
                    if (Ktv.isSelfSinging && Ktv.ktvState == KtvState.MOBILE_SINGING) {
                        ToastUtils.show("当前未检测到你动人的歌声，快打开麦克风吧~")
                    }
                }
                Ktv.updateMicState(micOpen) //更新麦克风开启状态
            }
        }

        scope.launchWhenCreated {
            // The pitch view is skipped ahead only while the KTV state is MOBILE_SINGING.
            viewModel?.ktvEventFlow?.collectLatest{
                pitchOffset: Long ->
                ElvoLio.i(TAG, "on skipMusicStartTime = $pitchOffset")
                if(Ktv.ktvState == KtvState.MOBILE_SINGING) {
                    pitchView?.skipMusicStart(pitchOffset)
                }
            }
        }
        // Registered here as well, so that line tracking works before any engine is created.
        viewHelper2.viewComponentHelper?.manager?.get(KtvLrcViewComponent::class.java)?.setLineNumberListener(
            lrcLineListener
        );
        // The animation view lookup and the SVGA asset decoding run each time the view is created.
        findScoreAnimationView()
        loadScoreAnimations()
    }


    /**
     * Maps the score to an animation: 85 or more gives Perfect, 75 or more Great, 60 or more Good,
     * and anything lower shows nothing. For example, 78 picks greatEntity. The work is posted to
     * the view's thread, and the finished callback hides the view again.
     */
    override fun onNewLineScore(newLineScore: Int) {
       scoreSvgaView?.post {
           val temp: SVGAVideoEntity?
           var leve  = "No Level"
            if(newLineScore >= 85) {
                temp = perfectEntity
                leve = "Perfect"
            }else if(newLineScore >= 75) {
                temp = greatEntity
                leve = "Great"
            }else if(newLineScore >= 60) {
                temp = goodEntity
                leve = "Good"
            }else{
                temp = null
            }
            ElvoLio.i(TAG,"onNewLineScore score = ${newLineScore}, leve = ${leve}")
            temp?.let {
                scoreSvgaView?.let {view ->
                    view.setVideoItem(it)
                    view.callback = object : SVGACallback{
                        override fun onFinished() {
                            scoreSvgaView?.visibility = View.GONE
                        }

                        override fun onPause() {

                        }

                        override fun onRepeat() {

                        }

                        override fun onStep(frame: Int, percentage: Double) {

                        }
                    }
                    view.visibility = View.VISIBLE
                    view.startAnimation()
                }
            }
        }
    }

    private inner class LrcLineListener : ManyLyricsView.LineNumberListener {
        override fun onCurLrcLineNumber(lineNumber: Int) {
            if(currentLineNumber != lineNumber + 1){
                currentLineNumber = lineNumber + 1
                ElvoLio.i(TAG, "onCurLrcLineNumber change: $currentLineNumber FirstLineStart: $scoreStarted")
                if(scoreStarted && micOpen){
                    Ktv.markLineMicOpen(currentLineNumber)
                }
            }
        }
    }
}
