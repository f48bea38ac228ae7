/*
 * Builds the KTV operation bar that sits under the MV view and drives the player and singing
 * settings from it. initialize inflates the bar, gives it 40dp ConstraintLayout params and hands
 * it to the shared view manager. onViewCreated must run after that: it looks up the child views,
 * wires the click handlers, registers a player listener and starts collecting the view model
 * flows. The flows decide which containers are visible and what the play button shows, while the
 * player listener keeps the elapsed-time label current. Button and dialog handlers call KtvLib and
 * its biz API directly, and the config dialog reads its starting values back from them.
 */
package com.zalnelor.ktvui.ktvopreationview

import toast.ToastUtils

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.gif.GifOptions
import com.bumptech.glide.request.RequestOptions
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvlib.player.KtvPlayerListener
import com.zalnelor.ktvui.base.Ktv
import com.zalnelor.ktvui.base.KtvState
import com.zalnelor.ktvui.base.SongState
import com.zalnelor.ktvui.utils.DurationFormatter
import com.zalnelor.ktvui.utils.TitleTruncator
import com.zalnelor.view.arch.IViewHelper
import com.zalnelor.viewcomponent.BaseKtvViewComponent
import com.zalnelor.widget.CenterSeekBar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.bratevik.api.utils.FP

import app.ktv.view.ViewManagerHolder

import kotlinx.coroutines.flow.collectLatest

import elvolio.ElvoLio

import java.util.Locale

/**
 * KTV 操作栏组件
 */
class KtvOperationViewComponent(private val viewHelper: IViewHelper) : BaseKtvViewComponent(viewHelper) {
    /**
     * Inflated bar; stays null until initialize runs, and also stays null if the inflated root is
     * not a ViewGroup, in which case every later lookup and post silently does nothing.
     */
    private var rootView: ViewGroup? = null
    /**
     * Visible only in MOBILE_SINGING and MOBILE_PAUSE; hidden with INVISIBLE in every other state,
     * so it keeps its layout space.
     */
    private var singingContainer: ViewGroup? = null
    /**
     * Visible only in the two mobile states and only while Ktv.isSelfSinging is true.
     */
    private var anchorContainer: ViewGroup? = null
    private var playIcon: ImageView? = null
    private var playLabel: TextView? = null
    private var switchAudioButton: ImageView? = null
    /**
     * Marquee title; refreshSongInfo starts scrolling for names longer than 8 characters and stops
     * it otherwise.
     */
    private var songNameView: MarqueeTextView? = null
    private var avatarView: ImageView? = null
    private var anchorNameView: TextView? = null
    /**
     * Elapsed-time label, written both by the posted player callbacks and by the orderSongFlow
     * collector.
     */
    private var timeView: TextView? = null

    /**
     * Held so the END state can dismiss a switch-song confirmation that is still open.
     */
    private var switchSongDialog : CommonDialog?=null

    /**
     * Player callbacks post their view updates onto rootView's queue so the label is changed on
     * the thread that owns the view; while rootView is null, nothing is posted.
     */
    private fun bindPlayerCallback() {
        KtvLib.addPlayerListener(object : KtvPlayerListener {
            // Only progress is used; it is formatted by DurationFormatter before being shown.
            override fun onAudioFileVolume(volume: Long, progress: Long, totalDuration: Long) {
                rootView?.post {
                    updateTimeText(progress)
                }
            }

            override fun onAudioFileStateChange(state: Int, code: Int) {
                // Only state value 3 resets the label to "00:00"; every other state leaves it
                // unchanged.
                if (state == 3) {
                    rootView?.post {
                        resetTimeText()
                    }

                }
            }

            private fun resetTimeText() {
                timeView?.text = "00:00"
            }

            private fun updateTimeText(progress: Long) {
                timeView?.text = DurationFormatter.formatDuration(progress)
            }


        })
    }

    /**
     * 绑定viewModel
     */
    private fun initViewModel() {
        // All three collectors share the owner's lifecycleScope and start once it reaches CREATED;
        // collectLatest cancels the previous handler when a newer value arrives.
        val scope = viewHelper.lifeCycleOwner.lifecycleScope
        scope.launchWhenCreated {
            // If viewModel is null here, the safe call skips collect and this coroutine finishes
            // without ever observing state.
            viewModel?.ktvStateFlow?.collectLatest { ktvState ->
                when (ktvState) {
                    KtvState.UNKNOW -> {
                    }
                    // Ending the session closes any open switch-song confirmation and hides both
                    // containers.
                    KtvState.END -> {
                        switchSongDialog?.dismiss()
                        switchSongDialog = null
                        singingContainer?.visibility = View.INVISIBLE
                        anchorContainer?.visibility = View.INVISIBLE
                    }
                    // Example: MOBILE_PAUSE while another user sings shows the singing container,
                    // hides the anchor container, and still refreshes song info. refreshSongInfo
                    // runs on every emission of either state.
                    KtvState.MOBILE_SINGING, KtvState.MOBILE_PAUSE -> {
                        singingContainer?.visibility = View.VISIBLE
                        anchorContainer?.visibility =
                            if (Ktv.isSelfSinging) View.VISIBLE else View.INVISIBLE
                        refreshSongInfo()
                    }
                    else -> {
                        singingContainer?.visibility = View.INVISIBLE
                        anchorContainer?.visibility = View.INVISIBLE
                    }
                }
            }
        }
        scope.launchWhenCreated {
            viewModel?.songStateFlow?.collectLatest {
                // The button shows the action a tap will take: the pause icon with "暂停" while
                // playing, and the play icon with "播放" while paused. Other song states leave it as
                // it is.
                when (it) {
                    SongState.PLAYING -> {
                        playIcon?.setImageResource(R.drawable.ic_song_pause)
                        playLabel?.text = "暂停"
                    }
                    SongState.PAUSE -> {
                        playIcon?.setImageResource(R.drawable.ic_song_play)
                        playLabel?.text = "播放"
                    }
                    else -> {
                    }
                }
            }
        }
        scope.launchWhenCreated {
            viewModel?.orderSongFlow?.collectLatest {
                // The emitted value is ignored. Each emission copies Ktv.currentMs into the label
                // only when someone else is singing; when the user sings, the player listener
                // updates it instead.
                if (!Ktv.isSelfSinging) {
                    timeView?.text = DurationFormatter.formatDuration(Ktv.currentMs)
                }
            }
        }
    }


    /**
     * A null target does nothing. A URL ending in ".gif", compared in lower case under the default
     * locale so "A.GIF" matches, loads as a circle-cropped GIF; other URLs load as circle-cropped
     * stills. When FP.empty accepts the URL, the biz API loads the avatar from Ktv.singerUid
     * instead.
     */
    private fun loadAvatar(target: ImageView?, avatarUrl: String) {
        target?.let {
            if (!FP.empty(avatarUrl)) {
                if (avatarUrl.lowercase(Locale.getDefault()).endsWith(".gif")) {
                    val options = RequestOptions()
                        .placeholder(2131231003)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .set(GifOptions.DECODE_FORMAT, DecodeFormat.DEFAULT)
                        .circleCrop()
                    Glide.with(viewHelper.curContext)
                        .asGif()
                        .load(avatarUrl)
                        .apply(options)
                        .into(it)
                } else {
                    val options = RequestOptions()
                        .placeholder(2131231003)
                        .circleCrop()
                    Glide.with(viewHelper.curContext)
                        .load(avatarUrl)
                        .apply(options)
                        .into(it)
                }
            } else {
                KtvLib.getBizApi()?.loadUserAvatar(it, Ktv.singerUid)
            }
        }
    }

    /**
     * 播放暂停
     */
    private fun togglePlay(view: View) {
        // When the player is neither playing nor paused, the tap has no effect.
        if (Ktv.isPlaying()) {
            KtvLib.pause()
        } else if (Ktv.isPaused()) {
            KtvLib.resumePlayer()
        }
    }

    /**
     * 切歌
     */
    private fun onSwitchSongClick(view: View) {
        // Only the current singer gets the confirmation; for anyone else the tap is ignored.
        // Confirming calls viewModel.resetPlayback, and the dialog is stored before show so the
        // END state can dismiss it.
        if (Ktv.isSelfSinging) {
            val dialog = CommonDialog(viewHelper.curContext)
            dialog.setTitleText("确定要切掉当前演唱的歌曲吗？")
            switchSongDialog = dialog
            dialog.confirmListener = {
                viewModel?.resetPlayback()
            }
            dialog.show()
        }
    }

    /**
     * 原唱伴唱切换
     */
    private fun onSwitchAudioClick(view: View) {
        // The track is switched first, and the mode is read back afterwards, so the toast and icon
        // reflect the state after the switch. For example, true after the switch gives "已开启原唱" and
        // the yuansheng icon.
        val player = KtvLib
        player.switchPlayerTrack()
        val isOriginal = player.isSingModelEnabled()
        val tip = if (isOriginal) "已开启原唱" else "已关闭原唱"
        ToastUtils.show(tip)
        switchAudioButton?.setImageResource(
            if (isOriginal) R.drawable.ico_sing_yuansheng else R.drawable.ico_sing_banchang
        )
    }

    /**
     * 演唱配置
     */
    private fun onConfigClick(view: View) {
        showConfigDialog()
    }

    /**
     * The bar is inflated with attachToRoot false, so no parent params are applied. adjustLayout
     * then sets ConstraintLayout params before the view manager adds the bar under
     * ktv_song_operation_view, so it must run after inflation and before addView.
     */
    override fun initialize() {
        super.initialize()
        val inflater = LayoutInflater.from(viewHelper.curContext)
        val viewManager = ViewManagerHolder.viewManager
        rootView =
            inflater.inflate(R.layout.ktv_opreation, viewManager?.baseView, false) as? ViewGroup
        rootView?.visibility = View.VISIBLE
        adjustLayout()
        ViewManagerHolder.viewManager?.addView(rootView, R.id.ktv_song_operation_view)
    }

    /**
     * Depends on initialize having set rootView. After the lookups and click wiring it registers
     * the player listener, starts the flow collectors, and has KtvLib re-apply the background
     * volume and ear monitor.
     */
    override fun onViewCreated() {
        super.onViewCreated()
        rootView?.visibility = View.VISIBLE
        singingContainer = rootView?.findViewById(R.id.cl_player_container)
        anchorContainer = rootView?.findViewById(R.id.ll_anchor_container2)
        playIcon = rootView?.findViewById(R.id.iv_btn_play)
        rootView?.findViewById<View>(R.id.btn_play)?.setOnClickListener { togglePlay(it) }
        rootView?.findViewById<FrameLayout>(R.id.switch_song)
            ?.setOnClickListener { onSwitchSongClick(it) }
        switchAudioButton = rootView?.findViewById(R.id.btn_switch_audio)
        switchAudioButton?.setImageResource(
            if (KtvLib.isSingModelEnabled()) R.drawable.ico_sing_yuansheng else R.drawable.ico_sing_banchang
        )
        switchAudioButton?.setOnClickListener { onSwitchAudioClick(it) }
        songNameView = rootView?.findViewById(R.id.tv_song_name)
        rootView?.findViewById<View>(R.id.tv_config)?.setOnClickListener { onConfigClick(it) }
        avatarView = rootView?.findViewById(R.id.iv_operation_avatar)
        anchorNameView = rootView?.findViewById(R.id.tv_operation_anchor_name)
        timeView = rootView?.findViewById(R.id.tv_song_time)
        bindPlayerCallback()
        initViewModel()
        val player = KtvLib
        player.refreshBgVolume()
        player.applyEarMonitor()
    }

    /**
     * Height is 40dp converted with the system display density; for example, density 3.0 gives
     * 120px. The bar spans the parent's width and its bottom is aligned with the bottom of
     * ktv_mv_view.
     */
    private fun adjustLayout() {
        val displayMetrics = Resources.getSystem().displayMetrics
        val px = (40 * displayMetrics.density).toInt()
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            px
        )
        params.bottomToBottom = R.id.ktv_mv_view
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        rootView?.layoutParams = params
    }

    /**
     * Each call builds a new bottom sheet with no dim that closes on an outside touch, and turns
     * the pitch shifter on as soon as it is shown.
     */
    fun showConfigDialog() {
        val dialog =
            BottomSheetDialog(viewHelper.curContext, R.style.BottomSheetDialog)
        val contentView =
            LayoutInflater.from(viewHelper.curContext).inflate(R.layout.pop_config_song, null)
        dialog.setCancelable(true)
        val window = dialog.window
        window?.setDimAmount(0f)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(contentView)
        dialog.show()
        KtvLib.setPitchShifterEnabled(true)

        val keySeekBar = contentView.findViewById<CenterSeekBar>(R.id.sb_audio_key)
        // Restoring the key is posted to the seek bar's queue so it runs after the current show
        // pass, not during setup.
        keySeekBar?.post {
            restoreKeyProgress(keySeekBar)
        }
        keySeekBar.setOnSeekBarChangeListener(object : CenterSeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: CenterSeekBar?) {

            }

            override fun onProgressChanged(
                seekBar: CenterSeekBar?,
                progress: Int,
                index: Int,
                fromUser: Boolean
            ) {
                // Progress is saved in Ktv.maxLineCount, which restoreKeyProgress reads back the
                // next time the dialog opens, while index goes to setPitchShifter. fromUser is not
                // checked.
                Ktv.maxLineCount = progress
                ElvoLio.i("BaseKtvViewComponent", "[变调]$index")
                viewModel?.setPitchShifter(index)
            }

            override fun onStopTrackingTouch(seekBar: CenterSeekBar?, progress: Int, index: Int) {

            }

        })
        // The minus and plus buttons move the key by one step; any limit on the range is left to
        // CenterSeekBar.
        contentView.findViewById<ImageView>(R.id.iv_del_progress).setOnClickListener { view ->
            decrementKeyProgress(keySeekBar, view)
        }
        contentView.findViewById<ImageView>(R.id.iv_add_progress).setOnClickListener { view ->
            incrementKeyProgress(keySeekBar, view)
        }
        val voiceSeekBar = contentView.findViewById<IndicatorSeekBar>(R.id.seek_voice)
        // Voice progress comes from the biz API and defaults to 10 when that API is null. Anything
        // below 10 is displayed as 10; for example, a stored 4 shows 10.
        val audioVolume = KtvLib.getBizApi()?.getVoiceProgress()?.toFloat() ?: 10f
        voiceSeekBar.setProgress(if (audioVolume < 10f) 10f else audioVolume)
        voiceSeekBar.setOnSeekChangeListener(VoiceSeekListener(voiceSeekBar))
        val bgSeekBar = contentView.findViewById<IndicatorSeekBar>(R.id.seek_bg)
        // Background volume is shown exactly as KtvLib reports it, with no floor.
        bgSeekBar.setProgress(KtvLib.getBgVolume().toFloat())
        bgSeekBar.setOnSeekChangeListener(BgSeekListener())
        val effect2Layout = contentView.findViewById<LinearLayout>(R.id.ly_effect2)
        val effect2Icon = contentView.findViewById<ImageView>(R.id.iv_effect2)
        val effect3Layout = contentView.findViewById<LinearLayout>(R.id.ly_effect3)
        val effect3Icon = contentView.findViewById<ImageView>(R.id.iv_effect3)
        val effect4Layout = contentView.findViewById<LinearLayout>(R.id.ly_effect4)
        val effect4Icon = contentView.findViewById<ImageView>(R.id.iv_effect4)
        val effect5Layout = contentView.findViewById<LinearLayout>(R.id.ly_effect_sound_mix)
        val effect5Icon = contentView.findViewById<ImageView>(R.id.iv_effect_sound_mix)
        // 混音图标：开 / 关
        if (KtvLib.getBizApi()?.isSoundMix() == true) {
            effect5Icon.setImageResource(1057292665)
        } else {
            effect5Icon.setImageResource(1057292664)
        }
        effect5Layout.setOnClickListener { view ->
            onSoundMixClick(
                effect2Icon,
                effect3Icon,
                effect4Icon,
                effect5Icon,
                view
            )
        }
        val earMonitorLayout = contentView.findViewById<LinearLayout>(R.id.ly_effect1)
        val earMonitorIcon = contentView.findViewById<ImageView>(R.id.iv_effect1)
        // 耳返图标：开 / 关
        if (KtvLib.getBizApi()?.isEarMonitor()==true) {
            earMonitorIcon.setImageResource(1057292663)
        } else {
            earMonitorIcon.setImageResource(1057292662)
        }
        earMonitorLayout.setOnClickListener { view ->
            onEarMonitorClick(earMonitorIcon, view)
        }
        // While sound mix is on, the three effect icons all show unselected and the stored effect
        // model is left alone. Otherwise model 2, 3 or 4 is written back and its icon highlighted,
        // and any other value, such as 7, is reset to 0 with no icon highlighted.
        if(KtvLib.getBizApi()?.isSoundMix()==true){
            effect2Icon.setImageResource(R.drawable.ic_tuning_effect1_n)
            effect3Icon.setImageResource(R.drawable.ic_tuning_effect2_n)
            effect4Icon.setImageResource(R.drawable.ic_tuning_effect3_n)
        }
        else {
            when (KtvLib.getSoundEffectModel()) {
                2 -> {
                    KtvLib.setSoundEffectModel(2)
                    effect2Icon.setImageResource(R.drawable.ic_tuning_effect1_p)
                }
                3 -> {
                    KtvLib.setSoundEffectModel(3)
                    effect3Icon.setImageResource(R.drawable.ic_tuning_effect2_p)
                }
                4 -> {
                    KtvLib.setSoundEffectModel(4)
                    effect4Icon.setImageResource(R.drawable.ic_tuning_effect3_p)
                }
                else -> {
                    KtvLib.setSoundEffectModel(0)
                }
            }
        }
        // Each effect handler receives its own icon first, then the other two effect icons, then
        // the sound-mix icon.
        effect2Layout.setOnClickListener { view ->
            onEffect2Click(
                effect2Icon,
                effect3Icon,
                effect4Icon,
                effect5Icon,
                view
            )
        }
        effect3Layout.setOnClickListener { view ->
            onEffect3Click(
                effect3Icon,
                effect2Icon,
                effect4Icon,
                effect5Icon,
                view
            )
        }
        effect4Layout.setOnClickListener { view ->
            onEffect4Click(
                effect4Icon,
                effect2Icon,
                effect3Icon,
                effect5Icon,
                view
            )
        }

    }

    /**
     * Keeps the voice level at 10 or higher. For example, progress 6 snaps the bar back to 10 and
     * sends 10, progress 35 sends 35, and null params count as 0, which also sends 10.
     */
    private class VoiceSeekListener(private val seekBar: IndicatorSeekBar) : OnSeekChangeListener {
        override fun onSeeking(params: SeekParams?) {
            val progress = params?.progress ?: 0
            if (progress <= 10) {
                seekBar.setProgress(10f)
                KtvLib.getBizApi()?.setVoiceProgress(10)
            } else {
                KtvLib.getBizApi()?.setVoiceProgress(progress)
            }
        }

        override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {

        }

        override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {

        }

    }

    /**
     * Passes progress straight to KtvLib, with null params sending 0; no floor is applied, unlike
     * the voice listener.
     */
    private class BgSeekListener : OnSeekChangeListener {
        override fun onSeeking(params: SeekParams?) {
            KtvLib.setBgVolume(params?.progress ?: 0)
        }

        override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
        }

    }

    /**
     * Always clears all three effect icons, then flips sound mix and sets the mix icon to match
     * the new state. The stored sound effect model is not changed here.
     */
    private fun onSoundMixClick(
        selectedIcon1: ImageView,
        selectedIcon2: ImageView,
        selectedIcon3: ImageView,
        selectedIcon4: ImageView,
        view: View
    ) {
        selectedIcon1.setImageResource(R.drawable.ic_tuning_effect1_n)
        selectedIcon2.setImageResource(R.drawable.ic_tuning_effect2_n)
        selectedIcon3.setImageResource(R.drawable.ic_tuning_effect3_n)
        val isSoundMix = KtvLib.getBizApi()?.isSoundMix() == true
        KtvLib.getBizApi()?.setSoundMix(!isSoundMix)
        if(!isSoundMix) {
            selectedIcon4.setImageResource(1057292665)
        } else {
            selectedIcon4.setImageResource(1057292664)
        }
    }

    /**
     * Reads the current ear-monitor flag, writes its opposite, and shows the icon for the new
     * value; a null biz API reads as false.
     */
    private fun onEarMonitorClick(selectedIcon: ImageView, view: View) {
        val earMonitor = KtvLib.getBizApi()?.isEarMonitor() == true
        KtvLib.getBizApi()?.setEarMonitor(!earMonitor)
        if(!earMonitor) {
            selectedIcon.setImageResource(1057292663)
        } else {
            selectedIcon.setImageResource(1057292662)
        }
    }

    /**
     * Works as a toggle. If model 2 is already active, it drops to 0 and only its own icon is
     * cleared; otherwise it selects 2, clears the other effect icons and shows the mix icon as
     * off. Either way it reports hiddoClickSingModel(2, newModel), with 1 for on and 0 for off.
     */
    private fun onEffect2Click(
        selectedIcon: ImageView,
        others1: ImageView,
        others2: ImageView,
        others3: ImageView,
        view: View
    ) {
        val newModel: Int
        if (KtvLib.getSoundEffectModel() == 2) {
            newModel = 0
            KtvLib.setSoundEffectModel(0)
            selectedIcon.setImageResource(R.drawable.ic_tuning_effect1_n)
        } else {
            newModel = 1
            selectedIcon.setImageResource(R.drawable.ic_tuning_effect1_p)
            others1.setImageResource(R.drawable.ic_tuning_effect2_n)
            others2.setImageResource(R.drawable.ic_tuning_effect3_n)
            others3.setImageResource(1057292664)
            KtvLib.setSoundEffectModel(2)
        }
        KtvLib.getBizApi()?.hiddoClickSingModel(2, newModel)
    }

    /**
     * Same toggle as onEffect2Click, but for model 3, reporting hiddoClickSingModel(3, newModel).
     */
    private fun onEffect3Click(
        selectedIcon: ImageView,
        others1: ImageView,
        others2: ImageView,
        others3: ImageView,
        view: View
    ) {
        val newModel: Int
        if (KtvLib.getSoundEffectModel() == 3) {
            newModel = 0
            KtvLib.setSoundEffectModel(0)
            selectedIcon.setImageResource(R.drawable.ic_tuning_effect2_n)
        } else {
            newModel = 1
            others1.setImageResource(R.drawable.ic_tuning_effect1_n)
            selectedIcon.setImageResource(R.drawable.ic_tuning_effect2_p)
            others2.setImageResource(R.drawable.ic_tuning_effect3_n)
            others3.setImageResource(1057292664)
            KtvLib.setSoundEffectModel(3)
        }
        KtvLib.getBizApi()?.hiddoClickSingModel(3, newModel)
    }

    /**
     * Same toggle for model 4, reporting hiddoClickSingModel(4, newModel).
     */
    private fun onEffect4Click(
        selectedIcon: ImageView,
        others1: ImageView,
        others2: ImageView,
        others3: ImageView,
        view: View
    ) {
        val newModel: Int
        if (KtvLib.getSoundEffectModel() == 4) {
            newModel = 0
            KtvLib.setSoundEffectModel(0)
            selectedIcon.setImageResource(R.drawable.ic_tuning_effect3_n)
        } else {
            newModel = 1
            others1.setImageResource(R.drawable.ic_tuning_effect1_n)
            others2.setImageResource(R.drawable.ic_tuning_effect2_n)
            selectedIcon.setImageResource(R.drawable.ic_tuning_effect3_p)
            others3.setImageResource(1057292664)
            KtvLib.setSoundEffectModel(4)
        }
        KtvLib.getBizApi()?.hiddoClickSingModel(4, newModel)
    }

    /**
     * Restores the key saved by onProgressChanged; a null seek bar is ignored.
     */
    private fun restoreKeyProgress(seekBar: CenterSeekBar?) {
        seekBar?.setProgress(Ktv.maxLineCount)
    }

    /**
     * Lowers the key by one step from the current progress.
     */
    private fun decrementKeyProgress(seekBar: CenterSeekBar?, view: View) {
        seekBar?.let {
            it.setProgress(it.getProgress() - 1)
        }
    }

    /**
     * Raises the key by one step from the current progress.
     */
    private fun incrementKeyProgress(seekBar: CenterSeekBar?, view: View) {
        seekBar?.let {
            it.setProgress(it.getProgress() + 1)
        }
    }

    /**
     * Looks up the ordered song by Ktv.currentOrderId, and each field falls back to the matching
     * Ktv value when the lookup or field is null, with the song name ending at "". A 10-character
     * name takes focus and restarts the marquee, while an 8-character name releases focus and
     * stops scrolling.
     */
    private fun refreshSongInfo() {
        val orderedSong = viewModel?.findOrderedSongByOrderId(Ktv.currentOrderId)
        val avatar = orderedSong?.singerAvatar ?: Ktv.singerAvatar
        val nickname = orderedSong?.singerNick ?: Ktv.singerNick
        val songName = orderedSong?.songName ?: Ktv.songName ?: ""
        loadAvatar(avatarView, avatar)
        anchorNameView?.text = TitleTruncator.truncateShortTitle(nickname)
        songNameView?.text = songName
        if (songName.length > 8) {
            songNameView?.let {
                it.setFocusable(true)
                it.requestFocus()
                it.restart()
            }
        } else {
            songNameView?.let {
                it.setFocusable(false)
                it.clearFocus()
                it.stopScroll()
            }
        }
    }
}
