/*
 * Shows a room's seat wait list in a bottom-anchored, full-width popup dialog. onViewCreated binds
 * the views first, then sets up the mic-order switch, the wait list and the mic button. The
 * ZensaTraCore service from DartsApi supplies manager status and the seat-mode, manager-role and
 * wait-list change streams; each stream is observed on the main thread and registered with
 * addDisposable. Every wait-list change re-reads the core's cached list and rebuilds the adapter
 * data, the count text and the empty view. Adapter callbacks either put a waiting user on the
 * first empty seat or remove them after a confirm dialog.
 */
package com.yy.dreamer.zensatra.ui.components.waitlist

import menuaction.ActionCallback
import skillcore.ZensaTraCore
import confirmdialog.ConfirmDialogBase
import audit.AuditConfigService
import activityutil.ActivityUnwrapper
import request.RequestHelper
import servicelocator.ServiceLocator

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.manager.menu.bottom.SeatModeActionMenu
import com.yy.dreamer.webview.WebViewLauncher
import com.yy.dreamer.webview.WebViewParams
import com.yy.mobile.plugin.fennero.core.zensatra.entity.WaitListEntity
import com.yy.mobile.util.log.Logger
import com.yy.mobile.web.AstroTable
import com.yy.peiwan.baseui.DreamerBasePopupComponent
import com.yy.peiwan.baseui.widget.toast.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.launch

class SkillWaitListComponent : DreamerBasePopupComponent() {
    private val waitListAdapter = SkillWaitListAdapter()
    private val micBtnPresenter = SkillMicBtnPresenter()
    /**
     * Backing list reused across refreshes: refreshData clears and refills this one instance, so
     * the adapter is always handed the same list object.
     */
    private val waitList = arrayListOf<WaitListEntity.User>()

    private var waitListView: RecyclerView? = null
    private var emptyView: TextView? = null
    private var waitCountView: TextView? = null
    private var micOrderLayout: LinearLayout? = null
    private var micBtnView: TextView? = null

    // Prefer the hosting activity's fragment manager, fall back to the parent one
    private val fixFragmentManager: FragmentManager
        get() {
            return ActivityUnwrapper.toFragmentActivity(activity)?.supportFragmentManager ?: parentFragmentManager
        }

    /**
     * Lazy, so it is built on first use; onDestroyView calls onDestroy on it, which also builds it
     * there if nothing used it earlier.
     */
    private val seatMenu by lazy {
        SeatModeActionMenu()
    }

    private fun initMicBtn() {
        // Runs only when micBtnView was found in the layout, and passes this component to the
        // presenter; the presenter is released in onDestroyView.
        micBtnView?.let { micBtnPresenter.initView(it, this) }
    }

    private fun initMicOrderSwitch() {
        // Shared by the initial call and both change streams: managers get the mic-order layout
        // and a seatMenu.onCreate call on every refresh, everyone else gets the layout hidden.
        val refreshMicOrderSwitch = {
            Logger.info("SkillWaitListComponent", "refreshMicOrderSwitch")
            if (DartsApi.getDartsNullable(ZensaTraCore::class.java)?.meIsManager() == true) {
                micOrderLayout?.visibility = View.VISIBLE
                seatMenu.onCreate()
            } else {
                micOrderLayout?.visibility = View.GONE
            }
        }
        // Applied once right away so the switch matches the current role before any change event
        // arrives.
        refreshMicOrderSwitch.invoke()

        DartsApi.getDartsNullable(ZensaTraCore::class.java)?.let {
            // The emitted value is ignored; each event only triggers a re-check. If the core is
            // unavailable, nothing is subscribed and the layout keeps its initial state.
            it.watchSeatModeChange()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe {
                    Logger.info("SkillWaitListComponent", "watchSeatModeChange")
                    refreshMicOrderSwitch.invoke()
                }?.let { disposable -> addDisposable(disposable) }
        }
        DartsApi.getDartsNullable(ZensaTraCore::class.java)?.let {
            it.watchManagerRoleChangeChange()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe {
                    Logger.info("SkillWaitListComponent", "watchManagerRoleChangeChange")
                    refreshMicOrderSwitch.invoke()
                }?.let { disposable -> addDisposable(disposable) }
        }
    }

    private fun initWaitList() {
        DartsApi.getDartsNullable(ZensaTraCore::class.java)?.let {
            // The event payload is not used; the list is read again from cacheWaitUserList, so a
            // null cache skips that refresh.
            it.watchSeatWaitListChange()
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe {
                        DartsApi.getDartsNullable(ZensaTraCore::class.java)
                            ?.cacheWaitUserList?.let { data -> refreshData(data) }
                    }?.let { disposable -> addDisposable(disposable) }
        }

        // Loads the cached list at once so the dialog is filled before the first change event.
        DartsApi.getDartsNullable(ZensaTraCore::class.java)?.cacheWaitUserList?.let {
            refreshData(it)
        }

        waitListAdapter.upSeatListener = setUpSeatListener@{
            // The lambda's receiver is the clicked user. A null or non-numeric uid, such as "12a",
            // gives null from toLongOrNull and the click does nothing.
            val uid = this.uid?.toLongOrNull() ?: return@setUpSeatListener
            //上麦
            DartsApi.getDartsNullable(ZensaTraCore::class.java)?.run {
                // Only the first empty seat is tried; when none is free, a toast is shown and no
                // request is sent.
                val index = firstEmptySeatIndexOrNull
                if (index != null) {
                    upSeat(lifecycleScope, uid, index, null)
                } else {
                    toast("当前没有空座位")
                }
            }
        }
        waitListAdapter.removeSeatListener = setRemoveSeatListener@{
            val uid = this.uid?.toLongOrNull() ?: return@setRemoveSeatListener
            // With a null actionSheetDialog no dialog appears and nothing is removed.
            actionSheetDialog?.showOkCancelDialog(
                "确认移除${flavorNick}出候场列表吗？",
                false,
                object :
                    ConfirmDialogBase.ConfirmDialogCallback {
                    override fun onOk() {
                        // Runs in the component's lifecycleScope, so the request is tied to this
                        // component's lifecycle.
                        lifecycleScope.launch {
                            val rsp = RequestHelper.request(this) {
                                DartsApi.getDartsNullable(ZensaTraCore::class.java)
                                    ?.removeUserInWaitList(uid)
                            }
                            // A null or failed response shows nothing; on success the server
                            // message is shown, or the fallback text when msg is null. The list on
                            // screen is not changed here; it changes only when refreshData runs.
                            if (rsp?.isSuccess == true) {
                                ToastUtil.show(rsp.msg ?: "已移除")
                            }
                        }
                    }

                    override fun onCancel() {
                    }

                })
        }
    }

    private fun initializeView(view: View) {
        waitCountView = view.findViewById(R.id.waitCountView)
        emptyView = view.findViewById(R.id.emptyView)
        micOrderLayout = view.findViewById(R.id.micOrderLayout)
        micBtnView = view.findViewById(R.id.micBtnView)
        waitListView = view.findViewById(R.id.waitList)
        waitListView?.layoutManager = LinearLayoutManager(context)
        waitListView?.adapter = waitListAdapter

        micOrderLayout?.setOnClickListener {
            // When the audit config marks the seat-mode URL as blacklisted, the native seat menu
            // opens; otherwise a web page opens. A missing audit service counts as not
            // blacklisted.
            val seatModeUrl = AstroTable.JoinSeatMode.getUrl()
            val isHitBlackList =
                DartsApi.getDartsNullable(AuditConfigService::class.java)?.webOrNativeConfig?.isHitBlackList(
                    seatModeUrl
                ) ?: false
            if (isHitBlackList) {
                seatMenu.onClick(context, fixFragmentManager, object : ActionCallback {
                    override fun onClickFinished(closePage: Boolean) {
                    }

                })
            } else {
                val webViewParams = WebViewParams(customHeight = 1.44f, customYOffset = 16f)
                // The current seat mode is read through ServiceLocator and defaults to 1 when the
                // core is missing; for example, mode 2 puts "mode" = "2" into the URL.
                val seatMode = (ServiceLocator.get(ZensaTraCore::class.java)?.seatMode ?: 1)
                val url = AstroTable.JoinSeatMode.getUrl(mapOf("mode" to "$seatMode"))
                WebViewLauncher.launch(context, url = url, webViewParams = webViewParams)
            }

        }
    }

    private fun refreshData(data: List<WaitListEntity.User>) {
        waitList.clear()
        waitList.addAll(data)
        // Replacing the whole adapter data on each call keeps the list in step with the core
        // cache.
        waitListAdapter.setNewData(waitList)

        // Example: three waiting users give "3人等待中".
        waitCountView?.text = "%d人等待中".format(waitList.size)

        // The empty view is visible only when the list has no users.
        if (waitList.size > 0) emptyView?.visibility = View.GONE
        else emptyView?.visibility = View.VISIBLE

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DrBaseFullScreenDialog)
    }

    /**
     * Bottom-gravity, full-width, wrap-content window with a slide animation. It can be cancelled
     * by touching outside it, and a dim amount of 0 with FLAG_DIM_BEHIND leaves the background
     * undimmed.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setDimAmount(0.0f)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.window?.setWindowAnimations(R.style.Drbase_BottomSlideCommonAnim)
        dialog.window?.setBackgroundDrawableResource(R.color.drbase_transparent)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.drbase_layout_channel_wait_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases what initMicBtn and initMicOrderSwitch set up.
        micBtnPresenter.onRelease()
        seatMenu.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first: the init steps after it read the view fields, and with null fields their
        // safe calls would quietly skip the work.
        initializeView(view)
        initMicOrderSwitch()
        initWaitList()
        initMicBtn()
    }

    companion object
}
