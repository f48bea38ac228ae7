/*
 * Shows a full-screen, non-cancellable dialog describing a BindChannelChangeMsg (room title, room
 * number and tips), and lets the user either join its newSid/newSsid or leave the current channel.
 * The companion show dismisses any dialog already under the same tag and passes the message in the
 * arguments under "bind_channel". onViewCreated reads the message back in initArguments and then
 * wires the buttons in initView, which depends on that order. Window setup is split across
 * onCreate (style and cancel rule), onCreateDialog (dim and focus flags), handleStatusBar (status
 * bar colour) and onStart (match-parent size).
 */
package com.yy.dreamer.obbevia.bind

import navigation.StoreState

import channel.ChannelInfoManager

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.basemedia.api.template.DreamerTemplate
import com.duowan.mobile.basemedia.watchlive.activity.LiveTemplateActivity
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.ui.components.bindugc.data.BindChannelChangeMsg
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.DreamerBasePopupComponent
import com.yy.peiwan.baseui.widget.toast.ToastUtil

class BindNoticeDialogFragment : DreamerBasePopupComponent() {
    /**
     * Filled from the arguments in initArguments. If the bundle lacks the message it stays null:
     * the text views keep their layout defaults and the join button only shows a toast.
     */
    private var bindInfo: BindChannelChangeMsg? = null
    /**
     * Set by handleStatusBar on API 21 and above; otherwise it stays 0.
     */
    private var statusBarHeight = 0
    private var joinBtn: View? = null
    private var leaveBtn: View? = null

    companion object {
        private const val TAG = "BindNoticeDialogFragment"

        fun show(channel: BindChannelChangeMsg, fragmentManager: FragmentManager) {
            LogInjectManager.info("Inject_BindNoticeDialogFragment\$Companion", arrayOf("show", channel, fragmentManager))
            (fragmentManager.findFragmentByTag("BindNoticeDialogFragment") as? BindNoticeDialogFragment)?.dismissAllowingStateLoss()

            val newFragment = BindNoticeDialogFragment()
            val bundle = Bundle()
            // The key must match the one read in initArguments.
            bundle.putParcelable("bind_channel", channel)
            newFragment.show(fragmentManager, bundle, "BindNoticeDialogFragment")
        }
    }

    private fun initArguments() {
        LogInjectManager.info("Inject_BindNoticeDialogFragment", arrayOf("initArguments"))
        bindInfo = arguments?.getParcelable("bind_channel")
        if (bindInfo == null) {
            Logger.e(TAG, "get bind info error")
        }
    }

    private fun initView(view: View) {
        LogInjectManager.info("Inject_BindNoticeDialogFragment", arrayOf("initView", view))
        view.findViewById<View>(R.id.close_btn).setOnClickListener {
            LogInjectManager.info("Inject_BindNoticeDialogFragment", arrayOf("initView\$lambda-4", this, it))
            // Closing only dismisses the notice and takes no channel action.
            dismissAllowingStateLoss()
        }
        bindInfo?.let {
            view.findViewById<TextView>(R.id.info_tv).apply {
                // With title "A" and roomNo 123, the text reads 房间：A, then ID：123 on a second
                // line.
                text = String.format("房间：%s\nID：%s", it.title, it.roomNo)
            }
            view.findViewById<TextView>(R.id.reason_tv).text = it.tips
        }
        joinBtn = view.findViewById<View>(R.id.join_btn).apply {
            setOnClickListener {
                LogInjectManager.info("Inject_BindNoticeDialogFragment", arrayOf("initView\$lambda-10\$lambda-9", this@BindNoticeDialogFragment, joinBtn, it))
                Logger.d(TAG, "click join btn")
                bindInfo?.also { bindInfo ->
                    var store = DartsApi.getDartsNullable(StoreState::class.java)
                    // If StoreState is not registered, nothing navigates, but the dialog is still
                    // dismissed below. The extra bundle passes key_join_channel_remind as false
                    // along with the template.
                    store?.toChannel(activity, bindInfo.newSid, bindInfo.newSsid, DreamerTemplate.TEMPLATE_SKILL_ROOM.tpl,
                            Bundle().also { bundle ->
                                bundle.putBoolean("key_join_channel_remind", false)
                            })
                    dismissAllowingStateLoss()
                } ?: let {
                    ToastUtil.showToast("数据请求失败，请稍后再试")
                    Logger.w(TAG, "mBindInfo = null")
                }
            }
        }
        leaveBtn = view.findViewById<View>(R.id.leave_btn).apply {
            setOnClickListener {
                LogInjectManager.info("Inject_BindNoticeDialogFragment", arrayOf("initView\$lambda-12\$lambda-11", this@BindNoticeDialogFragment, it))
                Logger.d(TAG, "click leave btn")
                // Leaves the channel, then finishes the host activity when it is a
                // LiveTemplateActivity, then dismisses. The first two steps are skipped silently
                // when their target is missing.
                DartsApi.getDartsNullable(ChannelInfoManager::class.java)?.leaveChannel()
                (activity as? LiveTemplateActivity)?.finish()
                dismissAllowingStateLoss()
            }
        }
    }

    override fun handleStatusBar(dialog: Dialog?, container: View, statusBarHeight: Int): Boolean {
        LogInjectManager.info("Inject_BindNoticeDialogFragment", arrayOf("handleStatusBar", dialog, container, statusBarHeight))
        // On API 21 and above the status bar is made transparent and the given height is stored.
        // The method returns true on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog?.window?.also { window ->
                window.addFlags(-0x80000000)
                window.statusBarColor = Color.TRANSPARENT
            }
            this.statusBarHeight = statusBarHeight
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogInjectManager.info("Inject_BindNoticeDialogFragment", arrayOf("onCreate", savedInstanceState))
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BindUgcDialog)

        // Back press does not dismiss the notice; the buttons and a newer show call close it.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LogInjectManager.info("Inject_BindNoticeDialogFragment", arrayOf("onCreateDialog", savedInstanceState))
        return super.onCreateDialog(savedInstanceState).also {
            // Repeated on the Dialog itself, together with outside touches, so neither back nor a
            // tap outside closes it.
            it.setCanceledOnTouchOutside(false)
            it.setCancelable(false)
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.window?.also { window ->
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                window.setDimAmount(0.4f)
                // Clearing these lets the dialog window take focus and work with the input method.
                // ADJUST_NOTHING keeps the layout unchanged when a keyboard appears.
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogInjectManager.info("Inject_BindNoticeDialogFragment", arrayOf("onCreateView", inflater, container, savedInstanceState))
        return inflater.inflate(R.layout.drbase_bind_notice_dialog_layout, container, false)
    }

    override fun onStart() {
        LogInjectManager.info("Inject_BindNoticeDialogFragment", arrayOf("onStart"))
        super.onStart()
        dialog?.window?.also {
            // Sizing happens after super.onStart, once the dialog window is shown, so the dialog
            // fills the screen instead of wrapping its content.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogInjectManager.info("Inject_BindNoticeDialogFragment", arrayOf("onViewCreated", view, savedInstanceState))
        super.onViewCreated(view, savedInstanceState)
        // initArguments must run first because initView reads bindInfo.
        initArguments()
        initView(view)
    }
}
