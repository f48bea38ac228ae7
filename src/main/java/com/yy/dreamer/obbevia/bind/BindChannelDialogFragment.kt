/*
 * Shows a full-screen dialog where the user pastes a ticket string, checks it with TicketUtils on
 * every edit, and sends the sid and ssid of the first channel parsed from it to
 * BindChannelViewModel.bindChannel. The view model's bindResult flow decides the outcome. On
 * success the result goes to the page in the WebView and to the ApiCallback, and the dialog
 * dismisses. On failure it shows a message and the error background, and it remembers the ticket.
 * Input and the ok button stay disabled while a bind is pending and come back when a non-null
 * result arrives.
 */
package com.yy.dreamer.obbevia.bind

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView

import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.yy.common.javascript.ResultData
import com.yy.common.javascript.apiModule.IApiModule
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.richtext.TicketUtils
import com.yy.mobile.util.ImeUtils
import com.yy.mobile.util.json.JsonParser
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.DreamerBasePopupComponent
import com.yy.peiwan.baseui.widget.toast.ToastUtil

import kotlinx.coroutines.flow.collectLatest

/**
 * Both constructor arguments default to null, so an instance built without them reports a
 * successful bind to no one; show() is the path that passes both.
 */
class BindChannelDialogFragment (private val webView: WebView? = null, private val callback: IApiModule.ApiCallback? = null) : DreamerBasePopupComponent() {

    companion object {
        fun show(fragmentManager: FragmentManager, webView: WebView?, callback: IApiModule.ApiCallback?) {
            BindChannelDialogFragment(webView, callback).show(fragmentManager, "BindChannelDialogFragment")
        }
    }

    // Tickets whose binding failed; typing one of them again shows the error background
    private val failedTickets = arrayListOf<String>()
    /**
     * Set only by handleStatusBar on Lollipop and later; below that it stays 0.
     */
    private var statusBarHeight = 0

    private var errorBg: View? = null
    private var editText: EditText? = null
    private var okButton: TextView? = null

    private var viewModel: BindChannelViewModel? = null

    private fun disableInput() {
        editText?.isEnabled = false
    }

    private fun disableOkBtn() {
        okButton?.alpha = 0.6f
        okButton?.isEnabled = false
    }

    /**
     * Puts back the "确定" label because the click handler swaps in a progress label while binding;
     * the text watcher also calls this.
     */
    private fun enableConfirmBtn() {
        okButton?.text = "确定"
        okButton?.alpha = 1f
        okButton?.isEnabled = true
    }

    private fun enableInput() {
        editText?.isEnabled = true
    }

    /**
     * Only the first channel in the parsed list counts; a null ticket, a null list or an empty
     * list all give null. For example, a list of two channels yields Pair(first.sid, first.ssid).
     */
    private fun getChannelIds(ticket: String?): Pair<Long, Long>? {
        if (ticket != null) {
            val channels = TicketUtils.parseChannelListFromTicket(ticket)
            val first = channels?.firstOrNull()
            if (first != null) {
                return first.sid to first.ssid
            }
        }
        return null
    }

    private fun hideError() {
        view?.findViewById<View>(R.id.edit_bg_hl)?.visibility = View.GONE
    }

    /**
     * Only hides the keyboard; the overriding dismiss methods do the actual dismissal right after.
     */
    private fun hideImeAndDismissDialog() {
        ImeUtils.hideSoftInput(context, editText)
    }

    private fun initView(view: View) {
        val closeBtn = view.findViewById<View>(R.id.close_btn)
        closeBtn.setOnClickListener {
            dismissAllowingStateLoss()
        }
        errorBg = view.findViewById(R.id.edit_bg_hl)
        editText = view.findViewById<EditText>(R.id.edit_text_view).apply {
            filters = arrayOf(InputFilter.LengthFilter(200))
            // Matching is exact. If ticket "X" failed, then editing to "X1" hides the error, and
            // going back to "X" shows it again. The button is enabled only while TicketUtils
            // accepts the whole text.
            addTextChangedListener {
                if (failedTickets.contains(it.toString())) {
                    showError()
                } else {
                    hideError()
                }
                if (it != null && isPlaneTicket(it.toString())) {
                    enableConfirmBtn()
                } else {
                    disableOkBtn()
                }
            }
        }
        okButton = view.findViewById<TextView>(R.id.ok_btn).apply {
            // Starts disabled because the watcher fires only on change, and the field starts
            // empty.
            disableOkBtn()
            setOnClickListener {
                Logger.info("BindChannelDialogFragment", "click ok btn")

                val ticket = editText?.text?.toString()
                // The else branch yields null explicitly so that the elvis fallback shows the
                // toast when no ids can be parsed, even though the text passed isPlaneTicket.
                with(getChannelIds(ticket)) {
                    if (this != null) {
                        okButton?.text = "绑定中.."
                        disableOkBtn()
                        disableInput()
                        this@BindChannelDialogFragment.viewModel?.bindChannel(first, second)
                    } else {
                        null
                    }
                } ?: run {
                    Logger.info("BindChannelDialogFragment", "I can't get sid or ssid")
                    ToastUtil.show("请输入正确飞机票地址")
                }
            }
        }
    }

    private fun initViewModel() {
        this.viewModel = ViewModelProvider(this).get(BindChannelViewModel::class.java)
        // collectLatest cancels an unfinished handler if a newer result arrives, and null results
        // are skipped without touching the UI.
        lifecycleScope.launchWhenCreated {
            viewModel?.bindResult?.collectLatest {
                it ?: return@collectLatest
                enableConfirmBtn()
                enableInput()
                if (it.isSuccess) {
                    ToastUtil.show("绑定成功")
                    notifyBindResultToWeb()
                    dismissAllowingStateLoss()
                } else {
                    ToastUtil.show(it.msg ?: "绑定失败")
                    showError()
                    // Records the exact current text so the watcher flags it again if retyped;
                    // repeated failures add the same ticket again.
                    editText?.text?.toString()?.also { ticket ->
                        failedTickets.add(ticket)
                    }
                }
            }
        }
    }

    private fun isPlaneTicket(text: String?): Boolean {
        return TicketUtils.isTicket(text)
    }

    private fun notifyBindResultToWeb() {
        val resultData = ResultData()
        resultData.msg = "绑定成功"
        val string = JsonParser.toJson(resultData)
        // The JSON is placed inside single quotes in a javascript: URL that calls the page's
        // onBindStatusChange; the callback gets the same string.
        webView?.loadUrl("javascript:onBindStatusChange('$string')")
        callback?.invokeCallback(string)
    }

    private fun showError() {
        view?.findViewById<View>(R.id.edit_bg_hl)?.visibility = View.VISIBLE
    }

    override fun handleStatusBar(
        dialog: Dialog?,
        container: View,
        statusBarHeight: Int
    ): Boolean {
        // Below Lollipop the window is left as is and the height is not stored, but the method
        // still returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog?.window?.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = Color.TRANSPARENT
            }
            this.statusBarHeight = statusBarHeight
        }
        return true
    }

    override fun dismiss() {
        // The keyboard is hidden before the base dismissal, while editText is still attached.
        hideImeAndDismissDialog()
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        hideImeAndDismissDialog()
        super.dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DRBase_JoinVoiceDialog)
        // Together with the dialog settings below, this stops back presses and outside taps from
        // closing the dialog; only the close button or a successful bind dismisses it.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setDimAmount(0.4f)
                // Clearing these flags lets the window take focus so the EditText can raise the
                // keyboard, and ADJUST_NOTHING keeps the layout from resizing when the keyboard
                // appears.
                clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.drbase_bind_channel_dialog_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The window is sized to fill the screen each time the dialog starts.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // The views are bound first so that the result collector always finds editText and
        // okButton set.
        initViewModel()
    }


}
