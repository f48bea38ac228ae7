/*
 * Builds and drives the KTV status panel in the room. initialize inflates rootView and adds it to
 * the room container, then onReady looks up the sub-views from it, so onReady depends on
 * initialize having run. Once the views exist, onReady starts the flow collectors and the download
 * callbacks. The ordered-song list flows through invokeUpdateKtvStatus, which writes the shared
 * Ktv object and moves its state to END, NONE or DOWNLOAD. A finished download leads to PREPARE,
 * and the PREPARE countdown starts playback. Every countdown uses an Rx interval whose Disposable
 * is kept, so it can be replaced or cancelled, and subtitle scrolling reposts one Runnable on the
 * main handler.
 */
package com.zalnelor.ktvui.ktvstateview

import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.gif.GifOptions
import com.bumptech.glide.request.RequestOptions
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvlib.utils.ChannelSids
import com.zalnelor.ktvprotocol.bean.OrderedSongInfo
import com.zalnelor.ktvprotocol.bean.SongInfoVo
import com.zalnelor.ktvui.ProgressListener
import com.zalnelor.ktvui.SongReadyListener
import com.zalnelor.ktvui.SongStateManager
import com.zalnelor.ktvui.base.Ktv
import com.zalnelor.ktvui.base.KtvState
import com.zalnelor.ktvui.ktvopreationview.MarqueeTextView
import com.zalnelor.ktvui.utils.TitleTruncator
import com.zalnelor.ktvui.utils.VibratorHelper
import com.zalnelor.view.arch.IViewHelper
import com.zalnelor.viewcomponent.BaseKtvViewComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.bratevik.api.utils.FP
import app.ktv.view.ViewManagerHolder
import toast.ToastUtils
import elvolio.ElvoLio
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.collectLatest
import tv.athena.klog.api.KLog

/**
 * listener gets one-shot callbacks for view creation, data loading and data setup. viewHelper
 * supplies the context and the lifecycle owner.
 */
class KtvStateViewComponent(private val listener: StateViewListener? = null, private val viewHelper: IViewHelper) :
    BaseKtvViewComponent(viewHelper) {

    companion object {
        private const val TAG = "KtvStateViewComponent"
        /**
         * Number of seconds the prepare countdown runs before playback starts.
         */
        private const val TOTAL_COUNT_DOWN = 5   // 准备倒计时
    }

    /**
     * Runs the subtitle scroll frames on the main thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Widest content width reported by the subtitle layout manager. It only grows, and onDestroy
     * resets it.
     */
    var maxScrollOffset: Int = 0
    /**
     * Pixels scrolled since the last wrap to the start of the list.
     */
    var scrollOffset: Int = 0
    /**
     * Guards against posting scrollRunnable twice, which would double the scroll speed.
     */
    private var isAutoScrolling: Boolean = false
    private val frameIntervalMs: Long = 12L
    /**
     * isDataSetUp and isDataLoaded make each listener notification fire only once until onDestroy
     * resets them.
     */
    private var isDataSetUp = false // 标记列表数据是否已设置
    private var isDataLoaded = false // 标记数据是否已加载
    /**
     * Latch for the END state: set once a result has been rendered and cleared by any other state.
     */
    internal var isPlaying = false
    /**
     * Keeps the start-of-song vibration to one per song. invokeUpdateKtvStatus clears it when the
     * song or the idle state changes.
     */
    private var hasStartedTimer = false

    private var prepareCountdown: TextView? = null // 准备倒计时组件
    private var nextSongDisposable: Disposable? = null
    private var countDownDisposable: Disposable? = null

    // 延时释放
    private var delayReleaseDisposable: Disposable? = null

    internal var rootView: FrameLayout? = null
    internal var rootNone: RelativeLayout? = null
    internal var rootDownload: FrameLayout? = null
    internal var rootPrepare: FrameLayout? = null
    internal var downloadProgress: ProgressBar? = null
    internal var rootSum: FrameLayout? = null

    internal var endLevel: TextView? = null
    internal var singLevelLayout: ViewGroup? = null
    internal var endSumScore: TextView? = null
    internal var endNextSong: TextView? = null
    internal var endNextSongCountdown: TextView? = null
    internal var noScoreLayout: ViewGroup? = null
    private var anchorNameView: TextView? = null
    private var prepareSongName: MarqueeTextView? = null
    internal var endSongName: TextView? = null
    private var prepareAvatar: ImageView? = null
    internal var downloadAvatar: ImageView? = null
    internal var endAvatar: ImageView? = null
    private var subtitleList: FixedWidthRecyclerView? = null
    internal var tipView: TextView? = null
    internal var downloadTipView: TextView? = null

    internal var alertText: TextView? = null
    internal var anchorSongName: MarqueeTextView? = null
    internal var endAnchorName: TextView? = null
    internal var endDescView: TextView? = null

    /**
     * Self-reposting frame: each run scrolls by one step and schedules the next run 12 ms later.
     * It stops only through stopScrolling.
     */
    private val scrollRunnable = object : Runnable {
        override fun run() {
            subtitleList?.scrollBy(SubtitleScrollConfig.scrollStep, 0)
            scrollOffset += SubtitleScrollConfig.scrollStep

            // Wraps to the start once the scrolled distance passes the content width. For example,
            // with a step of 2 and a maxScrollOffset of 1000, the 501st frame reaches 1002 and
            // jumps back, roughly 6 seconds in.
            if (scrollOffset > maxScrollOffset) {
                subtitleList?.layoutManager?.scrollToPosition(0)  // 滚动到起点
                subtitleList?.adapter?.notifyDataSetChanged()     // 强制重新布局
                scrollOffset = 0

            }
            // 持续运动
            mainHandler.postDelayed(this, frameIntervalMs)
        }
    }

    /**
     * Asks SongStateManager for the song's files, passing the ordered-song entry looked up by id.
     * Listeners only see the bar filled to 100. For the self-singer, the ready callback checks
     * both track paths and only then moves to PREPARE.
     */
    internal fun checkAndDownload(songId: Int) {
        ElvoLio.d(TAG, "checkResourceAndDownLoad songId=$songId")
        SongStateManager.getSongRootPath(
            Ktv.isSelfSinging,
            songId.toString(),
            viewModel?.findOrderedSongById(songId),
            object : SongReadyListener {
                override fun onSongReady(songId: String, rootPath: String) {
                    downloadProgress?.progress = 100
                    if (Ktv.isSelfSinging) {
                        // 2 为伴奏，3 为人声
                        val accPath: String? =
                            SongStateManager.getMusicPath(rootPath, 2)
                        val voicePath: String? =
                            SongStateManager.getMusicPath(rootPath, 3)
                        ElvoLio.d(TAG, "accPath=$accPath, voicePath=$voicePath")
                        // If either track path is null or blank, nothing is prepared and the state
                        // stays DOWNLOAD.
                        if (!accPath.isNullOrBlank() && !voicePath.isNullOrBlank()) {
                            // 推送 prepare 状态
                            prepareSong(accPath, voicePath)
                        }
                    }
                }
            })
    }

    // 启动延时释放
    internal fun delayedRelease(countDown: Int, function: (() -> Unit)?) {
        // Only one release can be pending at a time; a new call replaces the old timer instead of
        // adding a second one.
        delayReleaseDisposable?.dispose() // 取消之前倒计时
        delayReleaseDisposable = createCountDown(countDown).subscribe(
            { count ->
                if (count <= 0) { // 倒计数结束，执行释放操作
                    ElvoLio.d(TAG, "delayRelease")
                    function?.invoke()
                }
            }, { e -> ElvoLio.e(TAG, "delayRelease onError", e) }
        )
    }

    /**
     * Wires SongStateManager's progress events into the download bar and its failure events into a
     * playback reset.
     */
    private fun initDownloadCallbacks() {
        SongStateManager.addProgressListener(object : ProgressListener {
            override fun onProgress(progress: Int) {
                ElvoLio.d(TAG, "onProgress progress=$progress")
                // 更新下载进度
                downloadProgress?.progress = progress
            }
        })
        SongStateManager.addDownloadProcess { e ->
            ElvoLio.d(TAG, "FileDownloadFailureCallback e=$e")
            // Only the self-singer reacts to a failure, by resetting playback and asking the user
            // to order the song again.
            if (Ktv.isSelfSinging) {
                viewModel?.resetPlayback()
                // The toast is posted to the main looper, so it is shown from the main thread
                // whatever thread reports the failure.
                Handler(Looper.getMainLooper()).post {
                    ToastUtils.show("歌曲资源下载出错，请重新点歌～")
                }
            }
        }
    }

    // 初始化 ViewModel 观察者
    private fun initViewModelObservers() {
        // Each flow is collected in its own coroutine, so a slow handler for one flow does not
        // hold up the others. collectLatest drops unfinished work when a newer value arrives.
        viewHelper.lifeCycleOwner.lifecycleScope.run {
            launchWhenCreated {
                viewModel?.ktvStateFlow?.collectLatest { state -> handleKtvState(state) }
            }
            launchWhenCreated {
                viewModel?.orderSongListFlow?.collectLatest { list -> updateKtvStatusWithOrderedSongs(list) }
            }
            launchWhenCreated {
                viewModel?.orderedSongListFlow?.collectLatest { list -> updateHotRecommend(list) }
            }
            launchWhenCreated {
                viewModel?.toastReceiveFlow?.collectLatest { event -> handleToastEvent(event) }
            }
        }
    }

    /**
     * 加载主播头像
     * @param url 头像地址
     */
    internal fun loadAnchorAvatar(roundImage: ImageView?, url: String) {
        ElvoLio.i(TAG, "loadAnchorAvatar url=$url")
        // Without a target view there is nothing to load into, so only the log line runs.
        if (roundImage == null) {
            return
        }
        // With an empty url, the avatar comes from bizApi for Ktv.singerUid instead of from
        // Glide.
        if (FP.empty(url)) {
            KtvLib.getBizApi()?.loadUserAvatar(roundImage, Ktv.singerUid)
            return
        }

        // The check is case-insensitive, so ".GIF" also loads as an animated GIF. Both branches
        // use the same placeholder and a circle crop.
        if (url.lowercase(Locale.getDefault()).endsWith(".gif")) {
            RequestOptions().placeholder(2131231003)
                .format(DecodeFormat.PREFER_RGB_565)
                .set(GifOptions.DECODE_FORMAT, DecodeFormat.DEFAULT)
                .circleCrop().also { options ->
                    Glide.with(viewHelper.curContext).asGif().load(url).apply(options).into(roundImage)
                }
        } else {
            RequestOptions().placeholder(2131231003)
                .circleCrop().also { options ->
                    Glide.with(viewHelper.curContext).load(url).apply(options).into(roundImage)
                }
        }
    }

    private fun notifyCreateView() {
        listener?.onCreateView()
    }

    private fun notifyDataLoaded() {
        listener?.onDataLoaded()
    }

    private fun notifyDataSetUp() {
        listener?.onDataSetUp()
    }


    internal fun orderSong(songId: Int) {
        // Ordering requires the logged-in user to be on a mic seat; otherwise the user is told to
        // take a seat first.
        if (viewModel?.isUidOnMic(KtvLib.getLoginUid()) == true) {
            viewModel?.orderSong(ChannelSids.getTopSid(), ChannelSids.getSubSid(), songId)
            KLog.i(TAG, "orderSongId: $songId")
        } else {
            KLog.i(TAG, "orderSong not in seat")
            ToastUtils.show("需要上座后才可以点歌哦")
        }
    }

    /**
     * The accompaniment path goes into Ktv.songUrl and the vocal path into Ktv.songTitle, which
     * refreshSongInfo later passes to KtvLib.play. The state is set last, so both paths are stored
     * before anything reacts to PREPARE.
     */
    private fun prepareSong(accPath: String, voicePath: String) {
        ElvoLio.d(TAG, "prepareSong accPath=$accPath, voicePath=$voicePath")
        Ktv.songUrl = accPath
        Ktv.songTitle = voicePath
        Ktv.ktvState = KtvState.PREPARE
    }

    /**
     * Emits time, time-1, …, 0, one value per second starting immediately, and delivers them on
     * the main thread so subscribers can update views. For example, 5 gives 5,4,3,2,1,0 over 5
     * seconds, and -3 is clamped to a single immediate 0.
     */
    private fun createCountDown(time: Int) : Observable<Int> {
        var countTime = time
        if (countTime < 0) {
            countTime = 0
        }
        return Observable.interval(0, 1, TimeUnit.SECONDS)//每隔1s执行一次
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .map { aLong -> (countTime - aLong).toInt() }
            .take((countTime + 1).toLong())
    }

    private fun updateLayoutParams() {
        // The root takes the full width of the container and wraps its content in height.
        val lp = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        rootView?.layoutParams = lp
    }

    /**
     * Fills the prepare panel and restarts the 5-second countdown. Fields of the ordered song
     * matching Ktv.currentOrderId take priority, and Ktv values fill in any nulls.
     */
    internal fun refreshSongInfo() {
        // Cancels a countdown that is still running, so re-entering PREPARE cannot start playback
        // twice.
        countDownDisposable?.dispose()
        val songInfo = viewModel?.findOrderedSongByOrderId(Ktv.currentOrderId)
        val songName = songInfo?.songName ?: Ktv.songName
        val songCover = songInfo?.singerAvatar ?: Ktv.singerAvatar
        val singerNick = songInfo?.singerNick ?: Ktv.singerNick
        setMarqueeTitle(prepareSongName, songName ?: "")
        loadAnchorAvatar(prepareAvatar, songCover ?: "")
        anchorNameView?.text = TitleTruncator.truncateShortTitle(singerNick)
        countDownDisposable = createCountDown(TOTAL_COUNT_DOWN).
            subscribe(
                { integer: Int? ->
                    prepareCountdown?.text = "请准备${integer}s"
                    // Playback starts only at 0, and only for the self-singer. The sing event is
                    // reported first.
                    if (integer == 0) { // 倒计时结束
                        if (Ktv.isSelfSinging) { // 当前用户是歌手
                            viewModel?.reportSingEvent(Ktv.currentOrderId, 1, ChannelSids.getTopSid(), ChannelSids.getSubSid())

                            val ktvLib = KtvLib
                            // If the library is ready, the player is created when missing, the
                            // room config is applied and the stored tracks are played with the
                            // current sound effect re-applied. Otherwise only the order id is
                            // handed to the view model.
                            if (ktvLib.isInitialized()) {
                                if (!ktvLib.hasPlayer()) {
                                    ElvoLio.d(TAG, "isKtvPlayerInit false, retry!!!")
                                    ktvLib.createPlayer() // 创建播放器
                                }
                                ktvLib.setRoomConfig()
                                ktvLib.play(Ktv.songUrl, Ktv.songTitle)
                                ktvLib.setSoundEffectModel(ktvLib.getSoundEffectModel())
                            } else {
                                viewModel?.currentOrderId = Ktv.currentOrderId
                            }
                        }
                    }

                }
            ) { throwable -> ElvoLio.e(TAG, "startCountDown onError", throwable) }
        // The mic is opened as soon as the prepare panel shows, without waiting for the countdown.
        if (Ktv.isSelfSinging) {
            KtvLib.openMicIfNeeded()
        }
    }

    internal fun setMarqueeTitle(songName: MarqueeTextView?, title: String) {
        songName?.text = title
        // A 13-character title gets focus and scrolls as a marquee; a title of 12 characters or
        // fewer stays static and releases focus.
        if (title.length > 12) {
            // 标题过长时开启跑马灯
            songName?.isFocusable = true
            songName?.requestFocus()
            songName?.restart()
        } else {
            songName?.isFocusable = false
            songName?.clearFocus()
            songName?.stopScroll()
        }
    }

    internal fun showNextSong(countDown: Int) {
        // 下一首歌曲信息
        val songName = Ktv.ktvTitle
        // Ktv.ktvTitle is the second entry of the ordered list, set by invokeUpdateKtvStatus. An
        // empty title means there is no next song, and the "last song, go order one" message is
        // shown without a countdown.
        if (songName.isNotEmpty()) {
            endNextSong?.text = "下一首：$songName"
            endNextSongCountdown?.text = "(${countDown}s)"
            // Replaces any running next-song countdown, so only one timer updates the label.
            nextSongDisposable?.dispose()
            nextSongDisposable = createCountDown(countDown).subscribe(
                { integer: Int? -> endNextSongCountdown?.text = "(${integer}s)" },
                { throwable -> ElvoLio.e(TAG, "startNextSongCountDown onError", throwable) }
            )
        } else {
            endNextSongCountdown?.text = ""
            endNextSong?.text = "已经是最后一首啦！快去点歌吧~"
        }
    }

    /**
     * Turns the latest ordered-song list into a Ktv state change. The checks run in this order: a
     * pending result gives END, an empty list gives NONE, a first entry whose singer is not this
     * user is ignored, a repeated order is a no-op, and anything else starts a new song in
     * DOWNLOAD.
     */
    internal fun invokeUpdateKtvStatus(orderedSongInfoList: List<OrderedSongInfo>?) {
        val orderedSongInfo = orderedSongInfoList?.firstOrNull()
        val ktv = Ktv
        val singResult = ktv.singResult
        KLog.i(TAG, "updateKtvStatus ktvState: ${ktv.ktvState} Ktv.currentSongId : ${ktv.currentSongId} singResult : ${singResult} curOrderedSongInfo: $orderedSongInfo")
        if (!isDataLoaded) {
            isDataLoaded = true
            notifyDataLoaded()
        }

        if (singResult != null) {
            // 演唱结束，切换到演唱结束状态
            ElvoLio.d(TAG, "receive 演唱结束")
            // For example, with a list [A, B] the next title becomes B's name, while a list of one
            // song gives an empty title, which showNextSong treats as the last song.
            ktv.ktvTitle = if (orderedSongInfoList != null && orderedSongInfoList.size >= 2) {
                orderedSongInfoList[1].songName ?: "" // 下一首歌名称
            } else {
                ""
            }
            ktv.ktvState = KtvState.END
            // A singerUid of -1 is treated as having no singer, so the player is left alone.
            if (ktv.singerUid != -1L && ktv.isSelfSinging) {
                KtvLib.stopPlayer()
            }
            return
        }

        if (orderedSongInfo == null) {
            // 当前空闲状态
            KLog.i(TAG, "当前无待播放歌曲")
            if (ktv.singerUid != -1L && ktv.isSelfSinging) {
                ktv.clearSongState()
                KtvLib.stopPlayer() // 停止播放
            }
            hasStartedTimer = false
            ktv.ktvState = KtvState.NONE
            return
        }

        val loginUid = KtvLib.getLoginUid()
        val singerUid = orderedSongInfo.singerUid
        // A missing singer uid or a different user ends the handling here. The power check only
        // blocks on an explicit false, so a null bizApi does not block.
        if (singerUid == null || loginUid != singerUid || KtvLib.getBizApi()?.hasSingerPower(singerUid) == false) {
            KLog.i(TAG, " 当前用户非主播不处理，$orderedSongInfo")
            if (ktv.singerUid != -1L && ktv.isSelfSinging) {
                ktv.clearSongState()
                KtvLib.stopPlayer() // 停止播放
            }
            hasStartedTimer = false
            return
        }

        // 是新播放歌曲订单
        if (ktv.currentOrderId == orderedSongInfo.orderId && ktv.ktvState != KtvState.NONE) {
            return
        }

        if (ktv.ktvState == KtvState.NONE) { // 首次播放
            KLog.i(TAG, "首次播放")
            hasStartedTimer = false
        } else {
            // 切歌时重置状态
            KLog.i(TAG, "切歌")
            if (KtvLib.getLoginUid() != orderedSongInfo.singerUid) {
                hasStartedTimer = false
            }
        }

        // Any previous song is stopped before the new song's fields are written.
        KtvLib.stopPlayer() // 停止播放

        // 演唱开始，切换到下载状态
        with(ktv) {
            this.singerUid = KtvLib.getLoginUid()
            currentSongId = orderedSongInfo.songId
            currentOrderId = orderedSongInfo.orderId
            songName = orderedSongInfo.songName
            songCover = orderedSongInfo.songCover
            singerNick = orderedSongInfo.singerNick.orEmpty()
            singerAvatar = orderedSongInfo.singerAvatar.orEmpty()
            preLineNum = 0
            preLineScore = 0
            currentScore = "0.0"
            currentPitch = 0
            currentMs = 0L
            totalMs = 0L
            ktvState = KtvState.DOWNLOAD
        }

    }

    /**
     * Clears the stored result, cancels all three countdowns and resets the one-shot flags, so a
     * recreated component notifies its listener again.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        Ktv.singResult = null
        delayReleaseDisposable?.dispose()
        nextSongDisposable?.dispose()
        countDownDisposable?.dispose()
        maxScrollOffset = 0
        isDataSetUp = false
        isDataLoaded = false
        stopScrolling()
    }

    override fun initialize() {
        super.initialize()
        val inflater: LayoutInflater = LayoutInflater.from(viewHelper.curContext)
        // Inflated without attaching, then added explicitly to the room container under the
        // ktv_state_view id.
        rootView = inflater.inflate(R.layout.ktv_state, ViewManagerHolder.viewManager?.baseView, false) as? FrameLayout
        rootView?.visibility = View.VISIBLE
        updateLayoutParams()
        // 添加到房间容器中
        ViewManagerHolder.viewManager?.addView(rootView, R.id.ktv_state_view)
    }

    /**
     * Binds every sub-view from rootView, which initialize must already have inflated.
     */
    override fun onReady() {
        super.onReady()
        notifyCreateView()
        rootNone = rootView?.findViewById(R.id.root_none)
        rootDownload = rootView?.findViewById(R.id.root_download)
        rootPrepare = rootView?.findViewById(R.id.root_prepare)
        rootSum = rootView?.findViewById(R.id.root_sum)
        singLevelLayout = rootView?.findViewById(R.id.ly_sing_level)
        endNextSong = rootView?.findViewById(R.id.tv_end_next_song)
        endNextSongCountdown = rootView?.findViewById(R.id.tv_end_next_song_countdown)
        endSumScore = rootView?.findViewById(R.id.tv_end_sum_score)
        noScoreLayout = rootView?.findViewById(R.id.tv_no_score)
        prepareCountdown = rootView?.findViewById(R.id.tv_prepare_countdown)
        anchorNameView = rootView?.findViewById(R.id.tv_anchor_name2)
        prepareAvatar = rootView?.findViewById(R.id.iv_prepare_avatar)
        tipView = rootView?.findViewById(R.id.tv_tip_text)
        downloadTipView = rootView?.findViewById(R.id.tv_download_tip)
        endDescView = rootView?.findViewById(R.id.tv_end_tesc)
        alertText = rootView?.findViewById(R.id.tv_alert_text)
        anchorSongName = rootView?.findViewById(R.id.tv_anchor_song_name)
        downloadProgress = rootView?.findViewById(R.id.pb_download)
        prepareSongName = rootView?.findViewById(R.id.tv_prepra_song_name)
        endSongName = rootView?.findViewById(R.id.tv_end_song_name)
        downloadAvatar = rootView?.findViewById(R.id.iv_download_avatar)
        endAvatar = rootView?.findViewById(R.id.iv_end_avatar)
        endAnchorName = rootView?.findViewById(R.id.tv_end_anchor_name)
        subtitleList = rootView?.findViewById(R.id.lrcMView)
        endLevel = rootView?.findViewById(R.id.tv_end_level)
        endLevel?.typeface = Typeface.createFromAsset(viewHelper.curContext.assets, "fonts/YYNumber-Bold.otf")
        // Observers start only after all views are bound, so the first state emission finds its
        // targets.
        initViewModelObservers()
        initDownloadCallbacks()
    }


    /**
     * Installs a new adapter and layout manager for the list. Each child attach widens
     * maxScrollOffset and starts scrolling; the isAutoScrolling guard keeps repeated attaches from
     * adding frames.
     */
    internal fun invokeBindSubtitles(orderedSongInfoList: List<SongInfoVo>) {
        val adapter = SubtitleAdapter(orderedSongInfoList)
        subtitleList?.adapter = adapter
        val itemCount = orderedSongInfoList.size
        val layoutManager = SubtitleLayoutManager(viewHelper.curContext, itemCount)
        subtitleList?.layoutManager = layoutManager
        subtitleList?.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                maxScrollOffset = maxOf(maxScrollOffset, layoutManager.contentWidth)
                startScrolling()
            }
            override fun onChildViewDetachedFromWindow(view: View) {
            }
        })
        layoutManager.setOnItemClickListener(SongItemClickListener(orderedSongInfoList, this))
        // notifyDataSetUp fires on the first bind only, until onDestroy resets the flag.
        if (!isDataSetUp) {
            isDataSetUp = true
            notifyDataSetUp()
        }
    }

    internal fun startScrolling() {
        if (!isAutoScrolling) {
            isAutoScrolling = true
            // The first frame runs 30 ms after the call; later frames follow every
            // frameIntervalMs.
            mainHandler.postDelayed(scrollRunnable, 30L) // 延迟启动
        }
    }

    internal fun stopScrolling() {
        // Removes the pending frame, which ends the self-reposting loop.
        if (isAutoScrolling) {
            isAutoScrolling = false
            mainHandler.removeCallbacks(scrollRunnable)
        }
    }

    internal fun startTimer() {
        // Only the self-singer feels the 1000 ms vibration, and only once until hasStartedTimer is
        // cleared.
        if (!hasStartedTimer && Ktv.isSelfSinging) {
            hasStartedTimer = true
            VibratorHelper.getInstance(viewHelper.curContext).vibrate(1000)
        }
    }

    class SongItemClickListener internal constructor(
        val songQueue: List<SongInfoVo>,
        val ktvStateViewComponent: KtvStateViewComponent,
    ) : SubtitleLayoutManager.ItemClickListener {
        /**
         * position indexes the list passed to invokeBindSubtitles, so it must come from the same
         * list that was bound.
         */
        override fun onClick(position: Int) {
            val songId = songQueue[position].songId
            // The host app may handle the click itself; order the song only when it did not.
            if (KtvLib.getBizApi()?.clickSong(songId) == true) return
            ktvStateViewComponent.orderSong(songId)
        }
    }
}
