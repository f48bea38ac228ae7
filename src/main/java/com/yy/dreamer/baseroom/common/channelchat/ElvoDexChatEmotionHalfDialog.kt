/*
 * A full-screen dialog anchored to the bottom lets the user write a room chat message, switch
 * between the soft keyboard and an emoji panel, tap quick-input labels, mention users, and open a
 * mini-game card entry. onViewCreated finds the views and then runs initBundle, initListener and
 * initData in that order. chooseEditInput and chooseEmojiInput switch between keyboard and panel
 * through the shared flags keyboardShown and emoticonShown, and the emoji panel is built lazily.
 * Sending goes through ChannelChatPresenter: quick labels go out as plain text, while typed text
 * is trimmed and its AtUserSpan offsets are shifted to match the trimmed message. Global-layout
 * listeners on rootView measure the keyboard and post GameCardSendEvent, and the event handlers
 * bound in onEventBind close the dialog on leave, kick, sub-channel change, game-type change and
 * gift clicks.
 */
package com.yy.dreamer.baseroom.common.channelchat

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.noober.background.drawable.DrawableCreator
import com.noober.background.view.BLLinearLayout
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.common.http.HttpManager
import com.yy.core.auth.LoginChecker
import com.yy.core.ent.peiwan.function.RoomClientOnMultiKickNotifyArgs
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.entity.YoMentionUser
import com.yy.mobile.plugin.fennero.core.plugins.gameplugin.ChannelOnlineCountEvent
import com.yy.mobile.plugin.fennero.core.utils.StatsReporter
import com.yy.mobile.plugin.fennero.core.utils.ResourceConfig
import com.yy.mobile.plugin.fennero.ui.components.channelchat.AtUserSpan
import com.yy.mobile.plugin.fennero.ui.components.channelchat.AtUserSpanHelper
import com.yy.mobile.plugin.fennero.ui.components.channelchat.AtUserSpanManager
import com.yy.mobile.plugin.fennero.ui.components.channelchat.IAtUserSpanHost
import com.yy.mobile.plugin.fennero.ui.components.channelchat.bean.AtUser
import com.yy.mobile.plugin.fennero.ui.components.channelchat.bean.ScreenChatExtInfo
import com.yy.mobile.plugin.fennero.ui.components.channelchat.presenter.ChannelChatPresenter
import com.yy.mobile.plugin.fennero.ui.game.GameCardLauncher
import com.yy.mobile.richtext.DreamerRichTextManager
import com.yy.mobile.richtext.wrap.RichTextWrap
import com.yy.mobile.ui.emotion.EmojiReportApi
import com.yy.mobile.ui.emotion.EmotionViewManager
import com.yy.mobile.ui.emotion.IDynamicEmotionListener
import com.yy.mobile.ui.emotion.bean.EmojiItem
import com.yy.mobile.util.UIsUtil
import com.yy.mobile.util.VersionUtil
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.DreamerBasePopupComponent
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import com.yy.peiwan.util.ClickUtil
import com.yy.peiwan.util.DensityUtil
import com.yy.peiwan.util.ResourceUtil
import com.yy.peiwan.util.ScreenUtil
import com.yy.peiwan.util.StatusBarUtil
import com.yy.peiwan.widget.FastInputLabelView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import tv.athena.util.EmptyUtil
import gamecard.GameCardSendEvent
import quadelio.QuadeLioStateEvent
import chatevent.ChannelSendMessageEvent
import channel.ChannelInfoManager
import host.HostInfo
import servicelocator.ServiceLocator
import channelargs.ChannelChangeArgs
import leavechannel.LeaveChannelArgs
import gametype.RoomGameTypeChangeEventArgs
import pcpsu.PcPsuApi
import roominfo.RoomInfoApi
import gamecardstate.GameCardResultEvent

/**
 * 房间聊天发言对话框
 */
class ElvoDexChatEmotionHalfDialog : DreamerBasePopupComponent() {

    /**
     * Inflated layout root. Keyboard measurement, the window token used to hide the IME and both
     * global-layout listeners go through it, so they do nothing until onCreateView has run.
     */
    private var rootView: View? = null
    /**
     * The dimmed area outside the chat panel. Tapping it closes the dialog. dismiss and
     * dismissAllowingStateLoss assert it is non-null, so both require onViewCreated to have run.
     */
    private var backgroundView: View? = null
    private var chatLayout: BLLinearLayout? = null
    private var arrowDownView: ImageView? = null

    /**输入框相关 */
    private var inputEditText: EditText? = null
    private var sendTextView: TextView? = null
    private var dynamicInputModeView: ImageView? = null
    private var emoticonContainer: View? = null

    /**
     * 表情输入管理器
     */
    private var emotionViewManager: EmotionViewManager? = null

    /**  快捷发言控件 */
    private var fastInputLabelView: FastInputLabelView? = null

    /**  小游戏入口 */
    private var gameCardView: ImageView? = null

    /** 输入模式，默认true，为false时隐藏快捷发言和小游戏入口 */
    private var emoticonInputMode = true

    /**
     * Read from KEY_AUTO_EMOTION. When it is true in emoticon input mode, initData opens the emoji
     * panel instead of the keyboard.
     */
    private var autoEmotion = false

    /**
      表情布局显示标志
     */
    private var emoticonShown: Boolean = false
    /**
     * Set by showImm and cleared by hideImm. It records what was requested, not what was measured,
     * and both methods return early when the flag already has their target value.
     */
    private var keyboardShown = false
    /**
     * Pixel height from computeKeyboardHeight. It stays 0 until the first layout pass after
     * onResume, and every GameCardSendEvent carries it.
     */
    private var keyboardHeight = 0
    /**
     * Created in onViewCreated from the host activity. Every text and emoji send goes through it,
     * so sends before that point do nothing.
     */
    private var presenter: ChannelChatPresenter? = null
    private var atUserSpanManager: AtUserSpanManager? = null
    private var eventBinder: EventBinder? = null

    /**
     * Argument keys: KEY_EXTRA_TYPE fills emoticonInputMode, KEY_AUTO_EMOTION fills autoEmotion,
     * and KEY_AT_USERS holds a parcelable AtUser list that initData prefills as mentions.
     */
    companion object {
        private const val TAG = "ElvoDexChatEmotionHalfDialog"
        private const val KEY_EXTRA_TYPE = "KEY_EXTRA_TYPE"
        private const val KEY_AUTO_EMOTION = "KEY_AUTO_EMOTION"
        private const val KEY_AT_USERS = "KEY_AT_USERS"
    }

    /**
     * Attached only between onResume and onPause, so it runs on every layout pass while the dialog
     * is resumed. Example: root 2400, visible frame 80..1500 (1420), navigation bar 120 gives
     * 2400-1420-120 = 860 > 200, so the event is posted.
     */
    private val keyboardHeightLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        computeKeyboardHeight()
        // 键盘高度大于200时才认为键盘已弹起
        if (keyboardHeight > 200) {
            Logger.info(TAG, "post ChannelChatEmotionStateChangeEventArgs")
            //键盘显示
            EventCenter.getDefault().post(GameCardSendEvent(true, keyboardHeight))
        }
    }

    /**
     * Feature set passed to DreamerRichTextManager.parse on every text change. EMOTICON is the
     * only feature requested.
     */
    private val features =
        object : ArrayList<DreamerRichTextManager.Feature>() {
        init {
            add(DreamerRichTextManager.Feature.EMOTICON)
        }
    }

    /**
     * Runs 600 ms after startSoftKeyboardStateListener. Attaching only after this delay means a
     * layout pass while the keyboard is still opening is not read as the keyboard being hidden.
     */
    private val checkSoftKeyboardTask = Runnable {
        if(!checkActivityValid()){
            return@Runnable
        }
        Logger.info(TAG, "mCheckSoftKeyboardTask run")
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(chatRootGlobalLayoutListener)
    }

    /**
     * Hidden-keyboard detector. When it fires in that state, it hides the quick-input row and the
     * game card entry. Nothing re-shows them here; showFastInputTask does that after a touch.
     */
    private val chatRootGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (!checkActivityValid()) {
            return@OnGlobalLayoutListener
        }
        Logger.info(TAG, "onGlobalLayout")
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(context)
        val navigationHeight = ScreenUtil.getVirtualBarHeight(context)
        //程序根布局的高度
        rootView?.apply {
            // Inside apply, rootView.height is the window's top view and height is the dialog
            // layout, which shrinks under SOFT_INPUT_ADJUST_RESIZE. Example: status 80, navigation
            // 120, top 2400, layout 2300 gives a diff of 100 ≤ 200, read as hidden. A layout of
            // 1500 gives 900, and nothing happens.
            val heightDiff: Int = rootView.height - height
            if (heightDiff <= statusBarHeight + navigationHeight) {
                // 此时是键盘隐藏状态
                fastInputLabelView?.visibility = View.GONE
                hideGameCardViewEntry()
            }
        }
    }

    /**
     * 键盘模式监听
     */
    private val dynamicInputModeClickListener = View.OnClickListener { v ->
        //动态输入状态
        if (v === dynamicInputModeView) {
            // The emoji panel is created on the first toggle. If initEmoticonsView bails out,
            // chooseEmojiInput still runs, but showEmoticonView does nothing while the manager is
            // null.
            if(emotionViewManager == null){
                initEmoticonsView()
            }
            // The toggle is decided only by emoticonShown: panel shown leads to the keyboard,
            // otherwise to the panel.
            val inputMode = emoticonShown
            if (inputMode) {//表情状态【显示】下，需要切换输入模式
                //切换为键盘，隐藏表情布局
                chooseEditInput()
            } else {// 键盘状态
                chooseEmojiInput()
            }
        }

    }

    /**
     * 输入框触摸事件
     */
    private val dynamicTxtInputTouchListener =
        View.OnTouchListener { v, event ->
        if (event.action == MotionEvent.ACTION_UP) {
            //如果当前键盘状态不为显示状态，则更改标志
            if (!keyboardShown) {
                // A finger lift while keyboardShown is false switches to keyboard mode. When the
                // flag is already true, the touch only reschedules the quick-input task.
                chooseEditInput()
            }
        }
        // Every touch event (down, move, up) cancels and reposts the task, so the quick-input row
        // and game card entry appear 200 ms after the last event.
        handler.removeCallbacks(showFastInputTask)
        handler.postDelayed(showFastInputTask, 200)
        // Returning false lets the EditText still handle the touch itself, for focus and cursor
        // placement.
        false
    }

    private val onKeyListener =
        View.OnKeyListener { v, keyCode, event ->
        if (event.action == KeyEvent.ACTION_DOWN) {
            // Back on key down closes the dialog and consumes the event. Every other key returns
            // false below and reaches the EditText.
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    dismissAllowingStateLoss()
                    return@OnKeyListener true
                }
            }
        }
        false
    }

    /**
     * Posted from the input's touch listener. It re-shows what chatRootGlobalLayoutListener hides,
     * but showGameCardViewEntry only shows the entry in mini-game rooms.
     */
    private val showFastInputTask = Runnable {
        //延迟展示快捷输入
        fastInputLabelView?.visibility = View.VISIBLE
        showGameCardViewEntry()
    }

    /**
     * emoticonShown is cleared only when the panel was visible. chooseEditInput also clears it
     * unconditionally afterwards.
     */
    private fun hideEmoticonView() {
        if (emotionViewManager != null && emotionViewManager!!.getViewVisibility() == View.VISIBLE) {
            emotionViewManager?.setViewVisibility(View.GONE)
            emoticonShown = false
        }
    }

    private fun hideGameCardViewEntry() {
        Logger.info(TAG, "hideGameCardViewEntry")
        gameCardView?.visibility = View.GONE
    }

    /**
     * Guarded by keyboardShown, so a keyboard the flag does not record is left alone.
     * chooseEmojiInput therefore also calls UIsUtil.hideSoftKeyboard. Needs an attached activity
     * and rootView.
     */
    private fun hideImm() {
        Logger.info(TAG, "hideImm")
        if(!keyboardShown){
            return
        }
        keyboardShown = false
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(rootView!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Without arguments the defaults stay at emoticon mode on and auto-emotion off. It must run
     * before initData, which reads both flags.
     */
    private fun initBundle() {
        arguments?.apply {
            emoticonInputMode = getBoolean(KEY_EXTRA_TYPE, true)
            autoEmotion = getBoolean(KEY_AUTO_EMOTION, false)
        }

    }

    private fun initData() {
        // The quick-input labels are filled 150 ms later from the cached room config. A null or
        // empty list leaves the label view without data.
        handler.postDelayed(
            {
                val fastInputConfig =
                    (ServiceLocator.getCore(RoomInfoApi::class.java) as RoomInfoApi).getFastInputConfigFromCache()
                if (!EmptyUtil.isEmptyList(fastInputConfig)) {
                    // Each label is built as a 12sp TextView with a dark rounded background, and
                    // RichTextWrap renders its text.
                    fastInputLabelView?.setTextViewCreator { viewgroup: ViewGroup, _: Int, text: String ->
                        val textView = TextView(viewgroup.context)
                        textView.textSize = 12f
                        textView.background = resources.getDrawable(R.drawable.drbase_shape_conner_dark_bg)
                        textView.setTextColor(resources.getColor(2131100400))
                        RichTextWrap(textView, false).setText(text)
                        textView
                    }
                    fastInputLabelView?.setUpData(fastInputConfig!!)
                }
            }, 150
        )//延迟150运行

        // In emoticon mode, 50 ms later either the emoji panel (autoEmotion) or the keyboard
        // opens, and then the quick-input row and game card entry are shown. Otherwise both stay
        // hidden.
        if (emoticonInputMode) {
            handler.postDelayed({
                if (autoEmotion) {
                    if (emotionViewManager == null) {
                        initEmoticonsView()
                    }
                    chooseEmojiInput()
                    // Sends whatever keyboardHeight holds at this moment, which is 0 if no layout
                    // pass has measured it yet.
                    EventCenter.getDefault().post(GameCardSendEvent(true, keyboardHeight))
                    inputEditText?.requestFocus()
                } else {
                    //切换为键盘状态
                    chooseEditInput()
                }
                fastInputLabelView?.visibility = View.VISIBLE
                showGameCardViewEntry()
            }, 50)
        } else {
            fastInputLabelView?.visibility = View.GONE
            hideGameCardViewEntry()
        }

        //添加@成员
        arguments?.apply {
            if (containsKey(KEY_AT_USERS)) {
                this.getParcelableArrayList<AtUser>(KEY_AT_USERS)?.apply {
                    if (this.isNotEmpty()) {
                        this.forEach {
                            this@ElvoDexChatEmotionHalfDialog.inputEditText?.apply {
                                this.text?.apply {
                                    append(
                                        AtUserSpanHelper.createAtSpan(
                                            this@ElvoDexChatEmotionHalfDialog.context!!,
                                            it
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化【键盘下面】的表情布局
     */
    private fun initEmoticonsView() {
        // Returns without creating anything when a dependency is missing, so emotionViewManager
        // stays null and the next toggle tries again.
        if(context == null || emoticonContainer == null || inputEditText == null){
            Logger.error(TAG, "!!!!!!FragmentActivity is null")
            return
        }
        // The manager gets the child fragment manager and lifecycle, the container that hosts the
        // panel, the input it works with, and the listener below for emoji clicks.
        emotionViewManager = EmotionViewManager(
            1,
            context!!, childFragmentManager, lifecycle, emoticonContainer!!, inputEditText!!,false,null,
            object : IDynamicEmotionListener{

                override fun onClickItem(bean: EmojiItem) {
                    Logger.debug(TAG, "IDynamicEmotionListener->onClickItem ${bean.name}")
                    // A disabled emoji shows a toast and sends nothing.
                    if (!bean.canUse) {
                        toast("表情暂不可用")
                        return
                    }
                    // A clicked emoji is sent at once, not inserted into the draft. The item is
                    // serialized with JsonParser, wrapped under "zw_emoji" and sent with its name.
                    // A JSON failure is logged, and both the send and the report are skipped.
                    val outerJson = JSONObject()
                    try {
                        val value = JsonParser.toJson(bean)
                        val zw_emoji = JSONObject(value)
                        outerJson.put("zw_emoji", zw_emoji)
                        presenter?.sendEmoji(bean.name, outerJson.toString())
                        // The report carries the tab id, emoji id and current top and sub channel
                        // ids. It runs on the io scheduler, and any error is only logged.
                        val topSid =
                            ServiceLocator.getCore(ChannelInfoManager::class.java).currentTopSid
                        val subSid =
                            ServiceLocator.getCore(ChannelInfoManager::class.java).currentSubSid
                        //上报
                        (HttpManager.getInstance().create(ResourceConfig.getHost(), EmojiReportApi::class.java) as EmojiReportApi)
                            .reportEmoji(bean.tabId,bean.id,topSid,subSid)
                            .subscribeOn(
                                Schedulers.io()
                            ).subscribe({}, { e ->
                                Logger.error(TAG, "reportEmoji error $e")
                            })

                    } catch (e: Exception) {
                        Logger.error(TAG, "IDynamicEmotionListener ->json error $e")
                    }

                }

            })
    }


    /**
     * 初始化事件
     */
    private fun initListener() {
        // The background and the down arrow both hide the keyboard and then close.
        backgroundView?.setOnClickListener {
            hideImm()
            dismissAllowingStateLoss()
        }
        arrowDownView?.setOnClickListener {
            hideImm()
            dismissAllowingStateLoss()
        }

        sendTextView?.setOnClickListener {
            // Taps on this view within 800 ms of the previous one are ignored.
            if (ClickUtil.isFastClickOnView(it.id, 800L)) {//防连点

            } else {
                // Logged out opens the login dialog. Logged in with blank text after trimming
                // sends nothing.
                if (isLoggedIn()) {
                    Logger.debug(TAG, "onSendTv Click")
                    val message = inputEditText?.text.toString()
                    //去空格之后字符串
                    val trim = message.trim { it <= ' ' }
                    if (!EmptyUtil.isEmptyText(trim)) {
                        // Only ' ' characters are counted at each end of the raw text. They let
                        // wrapperSendTextByInputEt move span offsets into the trimmed message, for
                        // example "  hi" gives count 2.
                        val count = this.countBeforeSpaces(inputEditText?.text?.toString())
                        val lastBlank = countAfterSpaces(inputEditText?.text?.toString())
                        sendMessageWrapper(trim, false, count, lastBlank)
                    }
                } else {
                    showLoginDialog()
                }
            }
        }

        // AtUserSpan管理类
        atUserSpanManager = AtUserSpanManager()
        inputEditText?.apply {
            atUserSpanManager?.attachEditText(this)
        }

        atUserSpanManager?.setHost(object : IAtUserSpanHost {
            override fun provideActivity(): Activity? {
                return activity
            }

            override fun provideFragmentManager(): FragmentManager {
                return childFragmentManager
            }

            override fun removeKeyboardHeightListener(isShowSoftKeyboard: Boolean) {
                this@ElvoDexChatEmotionHalfDialog.removeKeyboardHeightListener()
            }

            override fun startSoftKeyboardStateListener() {
                this@ElvoDexChatEmotionHalfDialog.startSoftKeyboardStateListener()
            }
        })

        dynamicInputModeView?.setOnClickListener(dynamicInputModeClickListener)
        inputEditText?.setOnTouchListener(dynamicTxtInputTouchListener)
        inputEditText?.setOnKeyListener(onKeyListener)
        // A label click runs only when logged in. It sends the label text as plain text
        // (isAutoSend defaults to true, so no mention info), hides the keyboard and reports the
        // click.
        fastInputLabelView?.setOnLabelClickListener(
            object : FastInputLabelView.OnLabelClickListener {
                override fun onLabelClick(text: String) {
                    LoginChecker.runWithLogin(
                        {
                            //点击快捷发言按钮
                            Logger.info(TAG, "onLabelClick text=$text")
                            sendMessageWrapper(text)//快速输入没有at人
                            hideImm()

                            StatsReporter.reportFastInputClick("0029", LoginUtil.getUid(), null)
                        },
                        "10702_0029"
                    )
                }
            })
        //发送时done按钮
        inputEditText?.setOnEditorActionListener { v, actionId, event ->
            Logger.debug(TAG, "onEditorAction, actionId=$actionId")
            // Unlike the send button, the 800 ms guard here is global through
            // ClickUtil.isFastClick rather than per view. The branches otherwise match the send
            // button.
            val message = inputEditText!!.text.toString()
            //去空格之后字符串
            val trim = message.trim { it <= ' ' }
            if (ClickUtil.isFastClick(800L)) {
                //防连点
            } else {
                if (isLoggedIn()) {
                    if(!TextUtils.isEmpty(trim)){
                        val count = this.countBeforeSpaces(inputEditText?.text?.toString())
                        val lastBlank = countAfterSpaces(inputEditText?.text?.toString())
                        sendMessageWrapper(trim, false, count, lastBlank)
                    }
                } else {
                    showLoginDialog()
                }
            }
            // Always returns true, so the IME action is consumed even when nothing is sent.
            true
        }

        //关注输入框内容变化
        inputEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                atUserSpanManager?.beforeTextChanged(s, start, count, after)
            }

            // The span manager always sees the change first. UI updates are skipped once the
            // fragment is detached.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                atUserSpanManager?.onTextChanged(s, start, before, count)
                if(!isAdded || context == null){
                    return
                }
                // Any non-empty text enables the button, including whitespace only. A click on
                // such text still sends nothing because of the trim check.
                if (s.isNotEmpty()) {
                    sendTextView?.alpha = 1.0f //设置透明度
                    sendTextView?.isClickable = true
                    DreamerRichTextManager.getInstance().parse(
                        activity,
                        s,
                        features
                    )
                } else {
                    sendTextView?.alpha = 0.4f //设置透明度
                    sendTextView?.isClickable = false
                }
            }

            override fun afterTextChanged(s: Editable) {
                atUserSpanManager?.afterTextChanged(s)
            }
        })
    }

    /**
     * 发送消息，isAutoSend为true时直接发送文本，否则带上@用户信息发送
     */
    private fun sendMessageWrapper(text: String, isAutoSend: Boolean = true, count : Int = 0, lastCount : Int = 0) {
        // lastCount 后面空格的个数，count 前面空格的个数
        presenter?.run {
            // Plain sends carry no extra info. On success the draft is cleared. On failure the
            // draft is also cleared and the dialog closes.
            if (isAutoSend) {
                this.sendText(text, null) {
                    if (it) {
                        inputEditText!!.setText("")
                    } else {
                        inputEditText!!.setText("")
                        hideImm()
                        dismissAllowingStateLoss()
                    }
                    true
                }
            } else {
                // Typed sends keep their mention spans, and count and lastCount adjust the span
                // offsets.
                wrapperSendTextByInputEt(text,count,lastCount)
            }
        }
    }

    /**
     * 显示emotionview
     */
    private fun showEmoticonView() {
        // Only acts when the manager exists and the panel is not already visible, so emoticonShown
        // stays in step with the panel.
        if (emotionViewManager != null && emotionViewManager!!.getViewVisibility() != View.VISIBLE) {
            emotionViewManager!!.setViewVisibility(View.VISIBLE)
            emoticonShown = true
        }
    }

    /**
     * 展示键盘
     */
    private fun showImm() {
        // The keyboard-state listener is stopped first, even when the method returns early.
        // keyboardShown is set before the IME actually appears 80 ms later.
        Logger.info(TAG, "showImm isShowKeyboard-$keyboardShown")
        stopSoftKeyboardStateListener()
        if(keyboardShown){
            return
        }
        keyboardShown = true
        inputEditText!!.requestFocus()
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //延时80毫秒弹起软键盘
        rootView!!.postDelayed({
            imm.showSoftInput(inputEditText, 0)
        }, 80L)
    }

    /**
     * 得到软键盘高度之前要开启监听
     */
    private fun startSoftKeyboardStateListener() {
        // Each call posts another copy of the task. stopSoftKeyboardStateListener removes pending
        // ones.
        handler.postDelayed(
            checkSoftKeyboardTask,
            600
        )
    }

    /**
     * With an invalid activity it returns early, leaving the listener and any pending task in
     * place.
     */
    private fun stopSoftKeyboardStateListener() {
        Logger.info(TAG, "stopSoftKeyboardStateListener")
        if(!checkActivityValid()){
            return
        }
        removeKeyboardHeightListener()
        handler.removeCallbacks(checkSoftKeyboardTask)
    }

    /**
     * 输入框操作
     */
    private fun chooseEditInput() {
        // Order: hide the panel, show the IME (which stops the listener), then restart the
        // listener. The hidden-keyboard check therefore begins again 600 ms after each switch to
        // the keyboard. Exceptions are only logged.
        Logger.info(TAG, "chooseEditInput")
        if (!isFragmentValid()) {
            return
        }
        try {
            //隐藏表情布局
            hideEmoticonView()
            emoticonShown = false
            //展示键盘
            showImm()
            if(checkActivityValid()) {
                //开启监听键盘高度变化
                startSoftKeyboardStateListener()
            }
        } catch (e: Exception) {
            Logger.errorWithCause(TAG, "error:" , e)
        }
    }

    /**
     * 表情输入
     */
    private fun chooseEmojiInput() {
        // Needs a valid fragment and network, otherwise nothing changes. The listener is stopped
        // before the keyboard closes, so chatRootGlobalLayoutListener does not read the closing
        // keyboard as hidden and remove the quick-input row.
        if (!isFragmentValid()) {
            return
        }
        if (!checkNetToast()) {
            return
        }
        //移除输入框监听
        stopSoftKeyboardStateListener()
        //隐藏键盘
        hideImm()
        UIsUtil.hideSoftKeyboard(activity)
        handler.postDelayed({
            showEmoticonView()
        }, 300)//键盘收起后再展示表情布局
    }


    /**
     * 发送的是转为后台需要的json形式
     */
    private fun wrapperSendTextByInputEt(message : String, count : Int, lastCount : Int) {
        // Every AtUserSpan in the whole draft becomes a YoMentionUser with uid, nick and start and
        // end offsets shifted into the trimmed message.
        if(presenter == null || inputEditText == null){
            return
        }
        //  AtUserSpan管理@用户类
        val info = ScreenChatExtInfo()
        val spanList = inputEditText!!.text.getSpans(0, inputEditText!!.text.length, AtUserSpan::class.java)

        // 解析@的用户
        Logger.debug(TAG, "onSendTv Click, spans:${spanList.size}")
        val dreamerMentionedUserList = ArrayList<YoMentionUser>(spanList.size)
        for (userSpan in spanList) {
            val spanStart: Int =
                inputEditText?.text!!.getSpanStart(userSpan) - count
            var spanEnd: Int = inputEditText?.text!!.getSpanEnd(userSpan) -
                count//减去前面的空格数
            // Positions are shifted by the leading spaces because message is trimmed. A span
            // covers "@nick " with its space; the end is the last index of message when the
            // mention ends the text (its space was trimmed), otherwise reduced by 2 (the space and
            // the exclusive end). Example: "  hi @Bob " has 2 leading and 1 trailing space, so
            // message "hi @Bob" has length 7. The span 5..10 gives start 3 and end 8 > 7, so the
            // end becomes 6; in "hi @Bob x  " the end 8 is within "hi @Bob x" and becomes 6.
            if (spanEnd > message.length) {
                spanEnd = message.length - 1
            } else {
                spanEnd -= 2
            }
            Logger.debug(TAG, "AtUserSpan start:$spanStart end:$spanEnd uid:${userSpan.user.uid}")
            //获取@用户起始坐标
            val user = YoMentionUser()
            user.uid=(userSpan.user.uid)
            user.nick=(userSpan.user.name)
            user.start=(spanStart)
            user.end=(spanEnd)
            dreamerMentionedUserList.add(user)
        }
        info.setYoMentionUserList(dreamerMentionedUserList)
        //平台信息 和 版本号
        val hostInfo = ServiceLocator.getCore(HostInfo::class.java) as HostInfo?
        info.setPlatform(if (hostInfo != null) hostInfo.getHostName() + "_android" else "")
        // Platform is the host name with "_android", or empty when HostInfo is missing. Version is
        // the app version name.
        info.setVersion(VersionUtil.getAppVersionName(context))

        // Same result handling as plain sends: success clears the draft, failure clears it, hides
        // the keyboard and closes.
        presenter!!.sendText(message, info) {
            if (it) {
                inputEditText!!.setText("")
            } else {
                inputEditText!!.setText("")
                hideImm()
                dismissAllowingStateLoss()
            }
            true
        }
    }

    /**
     * Keyboard height = window root height − visible frame height − navigation bar. With the
     * keyboard closed, a frame of 80..2280 on a 2400 root with a 120 bar gives 2400-2200-120 = 80.
     * With a null context the previous value is kept.
     */
    private fun computeKeyboardHeight() {
        val rect = Rect()
        rootView?.getWindowVisibleDisplayFrame(rect)
        //  假设键盘是弹起的
        val displayHeight = rect.bottom - rect.top
        var rootViewHeight: Int = rootView?.rootView?.height ?: 0
        if (context != null) {
            val navigationBarHeight: Int = ScreenUtil.getNavigationBarHeight(context!!)
            //  得到键盘的高度
            keyboardHeight = rootViewHeight - displayHeight - navigationBarHeight
            Logger.infoFormat(
                TAG,
                "computeKeyboardHeight screenHeight:%d, displayHeight:%d, navigationBarHeight:%d, keyboardHeight:%d",
                rootViewHeight,
                displayHeight,
                navigationBarHeight,
                keyboardHeight
            )
        } else {
            Logger.info(TAG, "computeKeyboardHeight nothing, context is null")
        }
    }

    private fun countAfterSpaces(sss: String?): Int {
        //计算后面空格个数
        var count = 0
        val ss: String? = sss
        if (EmptyUtil.isEmptyText(ss) || null == ss || ss.isEmpty()) {
            return count
        }
        //获取value的char数组
        var i = ss.length - 1
        val charArray = ss.toCharArray()
        while (i >= 0 && charArray[i] == ' ') {
            ++count
            --i
        }
        return count
    }

    // 计算字符串前面的空格个数
    private fun countBeforeSpaces(sss: String?): Int {
        //计算前面空格个数
        var count = 0
        // Counts leading ' ' only. "  hi" gives 2, and "   " gives 3 because the loop stops at the
        // end.
        val ss: String? = sss
        if (EmptyUtil.isEmptyText(ss) || null == ss || ss.isEmpty()) {
            return count
        }
        //获取value的char数组
        var i = 0
        val charArray = ss.toCharArray()
        while (i < charArray.size && charArray[i] == ' ') {
            ++count
            ++i
        }
        return count
    }

    /**
     * The entry is shown only in a mini-game room that PcPsuApi allows. It then applies the
     * current send state and reports. Otherwise visibility is left unchanged, not hidden.
     */
    private fun showGameCardViewEntry() {
        if ((ServiceLocator.getCore(ITemplateManager::class.java) as ITemplateManager).isMiniGameRoom() &&
            DartsApi.getDartsNullable(PcPsuApi::class.java).isShowGameCardView()
        ) {
            Logger.debug(TAG, "showGameCardViewEntry success")
            gameCardView?.visibility = View.VISIBLE
            StatsReporter.reportEvent("60132352", true, null)
            onSendGameCardStateEvent(
                (ServiceLocator.getCore(ChannelOnlineCountEvent::class.java)).getSendGameCardState()
            )
            StatsReporter.reportGameCardAction("0001", null)
        }
    }

    /**
     * A gift button click closes the chat input immediately.
     */
    fun onGiftButtonClickEvent(args: QuadeLioStateEvent) {
        Logger.debug(TAG, "onChannelComponentsGiftBtnClickEvent")
        //点击按钮,直接弹走
        hideImm()
        dismissAllowingStateLoss()
    }

    fun onChannelSendMessageEvent(args: ChannelSendMessageEvent) {
        Logger.debug(TAG, "onChannelSendMessageEvent $args")
        // Only a sent message clears the draft. Any other outcome leaves it in place.
        if (args.isSent()) {
            inputEditText!!.setText("")
        }
    }

    /**
     * 切换子房间
     */
    fun onDreamerChangeSubChannelBeforeEvent(args: ChannelChangeArgs) {
        Logger.info(TAG, "DreamerChangeSubChannelBeforeEvent")
        dismissAllowingStateLoss()
    }

    /**
     * 离开当前房间了
     */
    fun onLeaveCurrentChannel(args: LeaveChannelArgs) {
        Logger.info(TAG, "onLeaveCurrentChannel")
        dismissAllowingStateLoss()
    }

    /**
     * 踢出频道
     */
    fun onMultiKickNotify(args: RoomClientOnMultiKickNotifyArgs) {
        Logger.debug(TAG, "onMultiKickNotify reason=" + args.reason)
        hideImm()
        dismissAllowingStateLoss()
    }

    /**
     * 关闭对话框
     */
    fun onRoomGameTypeChangeEvent(args: RoomGameTypeChangeEventArgs) {
        Logger.debug(
            TAG,
            "onRoomGameTypeChangeEvent old: " + args.oldType + ",new:" + args.newType
        )
        hideImm()
        dismissAllowingStateLoss()
    }

    /**
     * A null event leaves the entry unchanged. canSend gives full alpha and the real launcher.
     * Otherwise the entry drops to 0.15 alpha and a tap only shows a wait toast. Requires
     * gameCardView to be set.
     */
    fun onSendGameCardStateEvent(args: GameCardResultEvent?) {
        Logger.info(TAG, "onSendGameCardStateEvent $args")
        args?:return
        if (args.canSend()) {
            gameCardView!!.apply {
                alpha = 1f
                setOnClickListener(gameCardButtonClickListener)
            }
        }else{
            gameCardView!!.apply {
                alpha = 0.15f
                setOnClickListener {
                    ToastUtil.show("发送太快啦，请等待一会后重试")
                }
            }

        }

    }

    /**
     * The keyboard hide and dismiss run right away, whether or not the user is logged in. Only the
     * report and GameCardLauncher.open wait for login.
     */
    private val gameCardButtonClickListener = View.OnClickListener {
        LoginChecker.runWithLogin({
            //点击小游戏答题入口
            StatsReporter.reportEvent("60132335",true,null)
            StatsReporter.reportGameCardAction("0002",null)
            context?.let {
                GameCardLauncher.open(it)
            }
        },"10731_0002")
        hideImm()
        this.dismissAllowingStateLoss()
    }

    /**
     * On API 21 and above the window draws the system bar backgrounds and the status bar is
     * transparent.
     */
    override fun handleStatusBar(dialog: Dialog?, container: View, statusBarHeight: Int): Boolean {
        //设置状态栏的颜色
        if (Build.VERSION.SDK_INT >= 21) {
            dialog?.window!!
                .addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            dialog?.window!!.setStatusBarColor(Color.TRANSPARENT)
        }

        return true
    }

    /**
     * Removes chatRootGlobalLayoutListener, using the older method name below API 16.
     */
    private fun removeKeyboardHeightListener() {
        val observer = rootView?.viewTreeObserver ?: return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeGlobalOnLayoutListener(chatRootGlobalLayoutListener)
        } else {
            observer.removeOnGlobalLayoutListener(chatRootGlobalLayoutListener)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_DrBase_NoFrame_NoStateMask)
    }

    /**
     * A full-screen window with bottom gravity. ADJUST_RESIZE makes the layout shrink under the
     * keyboard, which the height comparison in chatRootGlobalLayoutListener needs. STATE_HIDDEN
     * keeps the keyboard closed until showImm asks for it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog!!.setCanceledOnTouchOutside(true)
        dialog.window!!.setWindowAnimations(R.style.movie_detail_dialog_animation)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setGravity(Gravity.BOTTOM)

        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        rootView = inflater.inflate(R.layout.drbase_fragment_chat_emotion_half_dialog, container, false)
        return rootView
    }

    /**
     * The dim background is cleared before closing, so it is not drawn during the exit animation.
     */
    override fun dismiss() {
        backgroundView!!.setBackgroundColor(ResourceUtil.getColor(R.color.drbase_transparent))
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        backgroundView!!.setBackgroundColor(ResourceUtil.getColor(R.color.drbase_transparent))
        super.dismissAllowingStateLoss()
    }

    /**
     * 200 ms after the view is destroyed, GameCardSendEvent(false, last height) is posted on the
     * main thread. The presenter's events are unbound here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Observable.timer(200L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                EventCenter.getDefault().post(
                    GameCardSendEvent(
                        false,
                        keyboardHeight
                    )
                )
            }

        presenter?.onEventUnBind()
    }


    //事件绑定 解绑
    override fun onEventBind() {
        super.onEventBind()
        (eventBinder ?: ElvoDexChatEmotionHalfDialogEventBinder().also { eventBinder = it }).bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with addKeyboardHeightListener in onResume, but removes
        // chatRootGlobalLayoutListener, not keyboardHeightLayoutListener.
        removeKeyboardHeightListener()
    }

    override fun onResume() {
        super.onResume()
        addKeyboardHeightListener()
    }

    private fun addKeyboardHeightListener() {
        // Removed first, so that each resume adds the keyboard-height listener once.
        rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(keyboardHeightLayoutListener)
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(keyboardHeightLayoutListener)
    }

    /**
     * The presenter and views must exist before initListener and initData. initBundle runs before
     * initData because initData reads the mode flags.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = ChannelChatPresenter(requireActivity())
        backgroundView = view.findViewById(R.id.channel_chat_screen_background_view)
        arrowDownView = view.findViewById(R.id.iv_chat_arrow_down)

        chatLayout = view.findViewById(R.id.channel_chat_layout)
        // Solid panel background with two corner radii of 10 dp and two of 0.
        chatLayout?.background =
            DrawableCreator.Builder()
                .setCornersRadius(0f, 0f,
                    DensityUtil.dip2px(context, 10f),
                    DensityUtil.dip2px(context, 10f))
                .setSolidColor(resources.getColor(R.color.drbase_color_F2100F24))
                .build()

        emoticonContainer = view.findViewById(R.id.fl_emoticon_fragment_layout)

        inputEditText = view.findViewById(R.id.switch_content_et)
        sendTextView = view.findViewById(R.id.send_textview)
        dynamicInputModeView = view.findViewById(R.id.imageview_emoticon)

        fastInputLabelView = view.findViewById(R.id.room_fast_input_label_view)
        gameCardView = view.findViewById(R.id.iv_channel_chat_game_card)

        initBundle()
        initListener()
        initData()
    }

}
