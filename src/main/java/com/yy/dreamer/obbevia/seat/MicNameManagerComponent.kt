/*
 * Shows a full-screen slide-up popup where the user names each mic seat, then saves the names,
 * clears them or turns off their display through gateway HTTP calls. Once its view is created it
 * inflates a five-seat or nine-seat layout chosen by the template manager, maps server seat orders
 * (starting at 1) to seat views in micViews, and then loads current names with queryMicNameList.
 * Tapping a seat opens a separate input Dialog. Confirming writes the text into that seat view,
 * and every close of the dialog recomputes whether Save is enabled. Save, Clear and the display
 * switch each run an Rx request on the io scheduler, handle the result on the main thread, and
 * update the shared showSeatName flag and button labels.
 */
package com.yy.dreamer.obbevia.seat

import roominfo.RoomInfoApi
import channelapi.ChannelMicQueueManager
import zensatra.api.ZensaTraApi
import confirmdialog.ConfirmDialogBase
import sensitiveword.SensitiveWordFilter
import servicelocator.ServiceLocator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.common.http.HttpManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.core.entity.ClearRoomSeatName
import com.yy.dreamer.zensatra.core.entity.RoomSeatNameInfoVo
import com.yy.dreamer.zensatra.core.entity.RoomSeatNameReq
import com.yy.dreamer.zensatra.core.entity.SeatNameEntity
import com.yy.dreamer.obbevia.seat.widget.MicNameSeatView
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.zensatra.entity.SetRoomSwitchReq
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.plugin.fennero.core.utils.ResourceConfig
import com.yy.mobile.plugin.fennero.ui.utils.ColorUtils
import com.yy.mobile.util.ActivityUtils
import com.yy.mobile.util.ImeUtils
import com.yy.mobile.util.NavigationBarUtils
import com.yy.mobile.util.visibleIf
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.BasePopupComponentAdapter
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import com.yy.peiwan.util.DensityUtils
import com.yy.peiwan.util.DialogLauncher
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

/**
 *
 * 麦位管理
 *
 */
class MicNameManagerComponent : BasePopupComponentAdapter() {
    /**
     * Root panel that is shifted while the soft keyboard is visible (see the keyboard listener in
     * onViewCreated).
     */
    private var panel: View? = null
    /**
     * Current seat-name input dialog; showInputDialog replaces it on every seat tap.
     */
    private var inputDialog: Dialog? = null

    /**
     * Edit field of the latest input dialog, also used by dismissInputDialog to hide the keyboard.
     */
    private var micNameInput: EditText? = null

    /**
     * Acts as the close-names action only while names are shown; its text is emptied otherwise.
     */
    private var micOptView: TextView? = null

    private var clearButton: Button? = null
    private var saveButton: Button? = null

    /**
     * Handle from KeyboardVisibilityEvent, unregistered in onDestroy so the listener does not
     * outlive the component.
     */
    private var keyboardListener: Unregistrar? = null

    /**
     * Last successful response from queryMicNameList; null until that request succeeds.
     */
    private var seatNameInfo: RoomSeatNameInfoVo? = null

    /**
     * Whether the server reports seat names as displayed. It picks the Save label, the stats id a
     * Save tap reports and the flag saveMicNameList2 sends, and it gates the micOptView tap.
     */
    private var showSeatName = false

    /**
     * Seat to preselect, read once from the "position" argument. It defaults to 0, which matches
     * no micViews key because keys start at 1, so then nothing is preselected.
     */
    private val indexLazy = lazy { arguments?.getInt(KEY_MIC_INDEX) ?: 0 }
    /**
     * 1 selects the five-seat layout and sizing, 0 the nine-seat one; it is resolved lazily on
     * first use, which is getLayoutId.
     */
    private val styleLazy = lazy { if ((ServiceLocator.get(ITemplateManager::class.java) as ITemplateManager).isUGCLorleNo5Seat()) 1 else 0 }

    private val indexInternal get() = indexLazy.value
    private val styleInternal get() = styleLazy.value

    /**
     * Server seat order (from 1) to seat view; it is filled in onViewCreated and stays empty
     * before then.
     */
    private val micViews = mutableMapOf<Int, View>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            //设置导航栏颜色
            if (NavigationBarUtils.checkDeviceHasNavigationBar()) {
                // Tinted only when the device reports a navigation bar.
                window?.navigationBarColor = ColorUtils.getColor(R.color.cP)
            }
        }

    /**
     * Transparent full-screen popup with a slide-up animation; MATCH_PARENT both ways lets the
     * panel sit anywhere inside the whole window.
     */
    override fun builder(): BasePopupComponentAdapter.Builder = super.builder().apply {
        setBackgroundColor(0)
        setAnimation(R.anim.slide_up)
        setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }


    override fun getLayoutId() = if (styleInternal == 1) R.layout.drbase_5_mic_name_manager_layout else R.layout.drbase_mic_name_manager_layout

    override fun onDestroy() {
        super.onDestroy()
        // Stops keyboard visibility callbacks that would otherwise touch panel after destruction.
        keyboardListener?.unregister()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.btn_close).setOnClickListener { dismiss() }
        panel = view.findViewById(R.id.panel)

        saveButton = view.findViewById<Button>(R.id.btn_save)
        //清空按钮
        clearButton = view.findViewById(R.id.btn_clear)
        // Reports a stats event with the current game type and sub type. It then opens the
        // confirmation through clearMicNames, unless DialogLauncher.isValid(500) returns true,
        // which is answered with a too-frequent toast instead.
        clearButton!!.setOnClickListener {
            ChannelStatsUtil.apply {
                dotSMExtra(BIZ_ID_MIC_NAME_CLEAR, false, mapOf("fir_type_name" to getGameType().toString(), "sec_tag_name" to getSubGameType().toString()))
            }
            if (!DialogLauncher.isValid(500)) {
                clearMicNames()
            } else {
                toast("操作太频繁")
            }
        }
        saveButton!!.setOnClickListener {
            // A tap while names are hidden is reported as enabling display, and a tap while they
            // are shown is reported as a plain name save.
            val bizId = if (!showSeatName) BIZ_ID_MIC_NAME_SAVE else BIZ_ID_MICOPT_SAVE
            ChannelStatsUtil.apply {
                dotSMExtra(bizId, false, mapOf("fir_type_name" to getGameType().toString(), "sec_tag_name" to getSubGameType().toString()))
            }

            if (!DialogLauncher.isValid(500)) {
                saveMicNameList2()
            } else {
                toast("操作太频繁")
            }
        }
        //“关闭麦位名称”
        micOptView = view.findViewById(R.id.tv_mic_opt)
        micOptView?.setOnClickListener {
            ChannelStatsUtil.apply {
                dotSMExtra(BIZ_ID_MICOPT, false, mapOf("fir_type_name" to getGameType().toString(), "sec_tag_name" to getSubGameType().toString()))
            }
            // Acts only when names are shown, and the request it sends always asks to switch
            // display off.
            if (showSeatName) changeSeatNameSwitch(false)
        }

        // In the five-seat layout keys 1..5 map to ids mic1..mic5. In the nine-seat layout keys
        // 1..9 map to mic0..mic8, so key k uses id mic(k-1).
        if (styleInternal == 1) {
            micViews[1] = view.findViewById(R.id.mic1)
            micViews[2] = view.findViewById(R.id.mic2)
            micViews[3] = view.findViewById(R.id.mic3)
            micViews[4] = view.findViewById(R.id.mic4)
            micViews[5] = view.findViewById(R.id.mic5)
        } else {
            micViews[1] = view.findViewById(R.id.mic0)
            micViews[2] = view.findViewById(R.id.mic1)
            micViews[3] = view.findViewById(R.id.mic2)
            micViews[4] = view.findViewById(R.id.mic3)
            micViews[5] = view.findViewById(R.id.mic4)
            micViews[6] = view.findViewById(R.id.mic5)
            micViews[7] = view.findViewById(R.id.mic6)
            micViews[8] = view.findViewById(R.id.mic7)
            micViews[9] = view.findViewById(R.id.mic8)
        }

        micViews.forEach { entity ->
            // 下标1开始，和服务器一致
            val index = entity.key
            // The cast requires every mapped view to be a MicNameSeatView; any other view type
            // throws ClassCastException here.
            val seat = entity.value as MicNameSeatView
            seat.isSelected = index == indexInternal
            // 在5麦下特殊处理
            seat.setAlvoRio(if (styleInternal == 1) index else index - 1)
            // Square seats, 48dp in the five-seat layout and 56dp in the nine-seat one.
            val size = DensityUtils.dp2px(if (styleInternal == 1) 48 else 56).toInt()
            seat.setSeatDimen(size, size)
            // Starts blank; names arrive later from queryMicNameList.
            seat.setMicName("")
            seat.setOnClickListener {
                // The seat stays highlighted while its dialog is open; confirming keeps the
                // highlight, cancelling clears it.
                seat.isSelected = true
                // 弹出编辑框
                showInputDialog(object : CustomDialogInputListener() {
                    override fun onTextConfirm(contentDialog: EditText?, content: String?): Boolean {
                        // Null content is stored as empty, then onDialogDismiss recomputes Save
                        // enablement across all seats.
                        seat.setMicName(content ?: "")
                        onDialogDismiss()
                        return true
                    }

                    override fun cancel() {
                        //点击取消后取消高亮
                        seat.isSelected = false
                        onDialogDismiss()
                    }

                    override fun onExit() {
                        //结束编辑时取消高亮
                        seat.isSelected = false
                        onDialogDismiss()
                    }
                })
            }
            // 如果是高亮的，则模拟点击一次
            if (seat.isSelected) {
                // After 200ms the preselected seat is clicked, which opens its input dialog once
                // the layout is attached.
                handler.postDelayed({
                    seat.performClick()
                }, 200)
            }
        }

        //监听键盘显示隐藏
        keyboardListener =
            KeyboardVisibilityEvent.registerEventListener(activity, object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isVisible: Boolean) {
                    Logger.d(TAG, "onVisibilityChanged $isVisible")
                    if (isVisible) {
                        // While the keyboard is visible the panel animates 30dp along Y; when it
                        // hides the panel snaps back to 0 without animation.
                        panel?.animate()?.translationY(DensityUtils.dp2px(30))?.run { start() }
                    } else {
                        panel?.translationY = 0F
                    }
                }
            })
        // Runs after all seat views are mapped so the response can find each view by seat order.
        queryMicNameList()
        ChannelStatsUtil.apply {
            dotSMExtra(BIZ_ID_MICOPT_SHOW)
        }
    }

    /**
     * Fetches the room's seat names and switch state and applies them to the labels, Save button
     * and seat views. Errors are only logged, which leaves seats blank and Save in its layout
     * default state.
     */
    private fun queryMicNameList() {
        val roomId = DartsApi.getDartsNullable(RoomInfoApi::class.java).roomId
        Logger.i(TAG, "queryData $roomId")
        val api = HttpManager.getInstance()
            .getServerInstance(ResourceConfig.getGatewaySite(), ZensaTraApi::class.java)
        val subscribe = api.queryRoomMicNameList(roomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    Logger.i(TAG, "queryRoomMicNameList $it")
                    seatNameInfo = it.data
                    // Null data or a null flag counts as not shown.
                    showSeatName = seatNameInfo?.showSeatName ?: false
                    micOptView?.text =
                        if (seatNameInfo?.showSeatName == true) "关闭麦位名称" else ""
                    if (showSeatName) saveButton?.text = "保存名称" else saveButton?.text = "确认开启"
                    // Save is enabled only if the server holds at least one entry; an empty or
                    // missing map disables it.
                    val enable = (seatNameInfo?.seatNameMap?.isNotEmpty() == true)
                    setSaveButtonEnabled(enable)
                    seatNameInfo?.seatNameMap?.values?.forEach {
                        // Entries whose seatOrder has no view are skipped by return@forEach, which
                        // ends only the current iteration.
                        val micSeatNameView = if (it.status == 1) {
                            (micViews[it.seatOrder] as MicNameSeatView?) ?: return@forEach
                        } else {
                            (micViews[it.seatOrder] as MicNameSeatView?) ?: return@forEach
                        }
                        // Status 1 shows auditSeatName; any other status shows seatName.
                        micSeatNameView.setMicName(if (it.status == 1) it.auditSeatName else it.seatName)
                    }
                },
                {
                    Logger.e(TAG, "queryRoomMicNameList error $it")
                }
            )
        bindUntilOnDestroy(subscribe)
    }

    /**
     * Sends every seat's current name, empty ones included, keyed by seat order, e.g. nine entries
     * in the nine-seat layout.
     */
    private fun saveMicNameList2() {
        val roomId = DartsApi.getDartsNullable(RoomInfoApi::class.java).roomId
        // True only while names are not shown yet, so the same button first enables display and
        // later saves names.
        val changeShowSeatName = !showSeatName
        val seatNameVoInfo =
            RoomSeatNameReq(roomId, getGameType(), getSubGameType(), changeShowSeatName, ArrayList())
        micViews.forEach {
            val seatOrder = it.key
            val seat = it.value as MicNameSeatView
            seatNameVoInfo.seatNameList.add(SeatNameEntity(seatOrder, seat.getMicName()))
        }
        Logger.i(TAG, "saveMicNameList roomId:$roomId $changeShowSeatName gameType:${getGameType()} subGameType:${getSubGameType()}")
        val api = HttpManager.getInstance()
            .getServerInstance(ResourceConfig.getGatewaySite(), ZensaTraApi::class.java)

        val subscribe = api.saveMicNameList(seatNameVoInfo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    Logger.i(TAG, "saveMicNameList onSuccess $it")
                    // Only the enabling case updates local state. A plain successful save shows
                    // nothing, and a failure shows the server message or a fallback toast.
                    if (changeShowSeatName && it.isSuccess) {
                        toast("开启成功")
                        micOptView?.text = "关闭麦位名称"
                        showSeatName = true
                    }
                    if (!it.isSuccess) {
                        toast(it.msg ?: "审核完成后，将会在麦位显示")
                    }
                },
                {
                    Logger.e(TAG, "saveMicNameList error $it")
                    toast("服务器异常")
                }
            )
        bindUntilOnDestroy(subscribe)
    }

    /**
     * A disabled Save is also dimmed to 0.6 alpha.
     */
    private fun setSaveButtonEnabled(enable: Boolean) {
        saveButton?.isEnabled = enable
        saveButton?.alpha = if (enable) 1F else 0.6F
    }

    /**
     * Sets the ugc_seat_name_switch room switch to "1" or "0" through ChannelMicQueueManager. Any
     * response with code 0 is handled as switched off: the flag is cleared, the label emptied and
     * Save relabelled. Other codes and errors are only logged.
     */
    private fun changeSeatNameSwitch(open: Boolean) {
        val roomId: Long = DartsApi.getDartsNullable(RoomInfoApi::class.java).roomId
        val add = SetRoomSwitchReq(roomId, "ugc_seat_name_switch", if (open) "1" else "0")
        val api = HttpManager.getInstance()
            .getServerInstance(ResourceConfig.getGatewaySite(), ChannelMicQueueManager::class.java)
        val subscribe = api.setRoomSwitch(add)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    Logger.i(TAG, "isOpen = $open changeObbeViaSwitch=$it")
                    if (it.code == 0) {
                        showSeatName = false
                        micOptView?.text = ""
                        toast("关闭成功")
                        saveButton?.text = "确认开启"
                    }
                },
                {
                    Logger.e(TAG, "changeObbeViaSwitch error=$it")
                }
            )
        bindUntilOnDestroy(subscribe)
    }

    /**
     * Builds a new dialog on each call and returns early if the activity is not valid; the later
     * activity!! relies on that check.
     */
    private fun showInputDialog(listener: CustomDialogInputListener?) {
        if (!ActivityUtils.isActivityValid(activity)) {
            Logger.i(TAG, "showInputDialog ActivityInvalid....")
            return
        }
        if (inputDialog?.isShowing == true) {
            // A dialog already showing is hidden, not dismissed, before its reference is replaced.
            inputDialog?.hide()
        }

        inputDialog = Dialog(activity!!, R.style.CustomDialog)
        inputDialog?.setCancelable(true)
        inputDialog?.setCanceledOnTouchOutside(true)
        val window = inputDialog?.window
        window?.setContentView(R.layout.layout_mic_edit)
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this dialog's EditText receive the soft keyboard.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window?.setDimAmount(0.1F)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        window?.findViewById<View>(R.id.edit_cancel)?.setOnClickListener {
            dismissInputDialog()
            listener?.cancel()
        }
        // Views are looked up after show() so the content view is already installed in the window.
        inputDialog?.show()
        micNameInput = window?.findViewById(R.id.et_mic_name)
        val iconDel = window?.findViewById<ImageView>(R.id.icon_del)
        iconDel?.setOnClickListener {
            micNameInput?.setText("")
        }
        micNameInput?.requestFocus()
        // Every editor action is consumed, but only IME_ACTION_DONE confirms the text and closes
        // the dialog.
        micNameInput?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 最终确认
                    listener?.onTextConfirm(micNameInput, micNameInput?.text.toString())
                    dismissInputDialog()
                }
                return true
            }
        })
        micNameInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Runs after each edit: the delete icon is shown only for non-empty text, overlong
            // text is cut, and other text is checked for sensitive words.
            override fun afterTextChanged(text: Editable?) {
                iconDel?.visibleIf {
                    (text?.length ?: 0) > 0
                }
                // Example: typing a fifth character after "abcd" cuts the text back to "abcd",
                // moves the cursor to the end and shows a toast. That setText re-enters this
                // callback with four characters, which then take the sensitive-word branch.
                val maxLength = 4
                if ((text?.length ?: 0) > maxLength) {
                    //截取新字符串
                    micNameInput?.setText(text!!.subSequence(0, maxLength))
                    micNameInput?.setSelection(maxLength)
                    ToastUtil.showToastShort("超过字数上限")
                } else if (text != null) {
                    // A missing filter counts as not sensitive. Sensitive text wipes the field,
                    // which re-enters this callback with empty text and hides the delete icon.
                    val isSensitive = ServiceLocator.get(SensitiveWordFilter::class.java)?.containSensitiveWord(text.toString()) == true
                    if (isSensitive) {
                        micNameInput?.setText("")
                        ToastUtil.showToastShort("包含敏感词")
                    }
                }
            }
        })
        // 延迟弹出软键盘
        micNameInput?.postDelayed({
            // Runs 100ms after the dialog is shown and forces the keyboard open for the name
            // field.
            val imm: InputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(micNameInput, InputMethodManager.SHOW_FORCED)
        }, 100)
        // Back or an outside touch takes the same path as the cancel button: close the dialog and
        // clear the seat highlight through listener.cancel.
        inputDialog?.setOnCancelListener {
            dismissInputDialog()
            listener?.cancel()
        }
    }

    /**
     * Asks for confirmation first; only onOk sends the clear request for the current game type and
     * sub type.
     */
    private fun clearMicNames() {
        val dialog = getDialogManager()
        dialog?.showOkCancelDialog(
            "将会清空现有麦位名称",
            true,
            object : ConfirmDialogBase.ConfirmDialogCallback {
                override fun onCancel() {
                    Logger.i(TAG, "onCancel")
                }

                override fun onOk() {
                    val roomId = DartsApi.getDartsNullable(RoomInfoApi::class.java).roomId
                    Logger.i(TAG, "clear roomId:$roomId gameType:${getGameType()} subGameType:${getSubGameType()}")
                    val api = HttpManager.getInstance()
                        .getServerInstance(ResourceConfig.getGatewaySite(), ZensaTraApi::class.java)
                    val el = api.clearMicNameList(ClearRoomSeatName(roomId, getGameType(), getSubGameType()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {
                                Logger.i(TAG, "clearMicNameList onSuccess $it")
                                if (it.isSuccess) {
                                    toast("已清空麦位名称")
                                    // On success every seat is blanked locally without another
                                    // query.
                                    getMicNameViews().forEach { entity ->
                                        val seat = entity.value as MicNameSeatView
                                        seat.setMicName("")
                                    }
                                    // 清空后保存按钮就不可点击了
                                    setSaveButtonEnabled(false)
                                } else {
                                    toast(it.msg ?: "服务器异常")
                                }
                            },
                            {
                                Logger.e(TAG, "clearMicNameList error $it")
                                toast("服务器异常")
                            }
                        )
                    bindUntilOnDestroy(el)
                }
            }
        )
    }

    /**
     * Hides the keyboard before dismissing, and does nothing when no dialog is showing.
     */
    private fun dismissInputDialog() {
        if (inputDialog != null && inputDialog?.isShowing == true) {
            ImeUtils.hideSoftInput(context, micNameInput)
            inputDialog?.dismiss()
        }
    }

    private fun getGameType(): Int {
        return GameCenterDispatcher.getInstance().gameType
    }

    private fun getSubGameType(): Int {
        return GameCenterDispatcher.getInstance().gameSubType
    }

    /**
     * True when no seat has a non-empty name, which includes the case where micViews is empty.
     */
    private fun isAllEmpty(): Boolean {
        return getMicNameViews().filter {
            (it.value as MicNameSeatView).getMicName().isNotEmpty()
        }.isEmpty()
    }

    private fun onDialogDismiss() {
        setSaveButtonEnabled(!isAllEmpty())
    }

    /**
     * Returns the same mutable map that backs the seats, typed as read-only.
     */
    fun getMicNameViews(): Map<Int, View> {
        return micViews
    }

    companion object {
        private const val TAG: String = "MicNameManagerComponent"
        /**
         * Argument key read by indexLazy.
         */
        private const val KEY_MIC_INDEX: String = "position"
        /**
         * Stats event ids passed to dotSMExtra for the panel show, the close-names tap and the
         * save and clear taps.
         */
        private const val BIZ_ID_MICOPT_SHOW: String = "60141188"
        private const val BIZ_ID_MICOPT = "60141190"
        private const val BIZ_ID_MICOPT_SAVE = "60141189"
        private const val BIZ_ID_MIC_NAME_SAVE = "60141192"
        private const val BIZ_ID_MIC_NAME_CLEAR = "60141191"
    }
}
