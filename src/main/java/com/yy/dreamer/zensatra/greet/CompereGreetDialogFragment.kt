/*
 * Shows a compere's greeting list as a bottom sheet with two tabs, a distribution on/off switch
 * and pull-to-refresh. onViewCreated binds views, wires clicks, gets CompereGreetListViewModel,
 * starts collecting its flows and then asks for the first fetch. Each change to user data or the
 * tab redraws the screen from the view model's current values, not from the emitted item. Tapping
 * a row opens a person chat and sets a pending flag, and a window-focus listener added in onStart
 * refetches once focus comes back. onDestroyView removes that listener and drops the view model,
 * so later calls through it do nothing.
 */
package com.yy.dreamer.zensatra.greet

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.util.log.YLog
import com.yy.mobile.ylink.bridge.coreapi.DreamerNavigationUtilApi
import com.yy.peiwan.baseui.DreamerBasePopupComponent
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import com.yy.peiwan.widget.ZWRefreshHeader
import servicelocator.ServiceLocator

class CompereGreetDialogFragment : DreamerBasePopupComponent() {

    /**
     * Set in onViewCreated and cleared in onDestroyView; every use goes through a safe call, so
     * work requested after the view is gone is skipped.
     */
    private var viewModel: CompereGreetListViewModel? = null
    /**
     * Created once per fragment instance and attached to each new RecyclerView in initRecycler.
     */
    private val adapter = CompereGreetListAdapter()

    // View 引用
    private var bgImage: ImageView? = null
    private var switchArea: LinearLayout? = null
    private var switchLabel: TextView? = null
    private var switchTrack: View? = null
    private var switchThumb: View? = null
    private var ruleDesc: TextView? = null
    private var emptyText: TextView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var leftSelected: View? = null
    private var leftUnselected: View? = null
    private var rightSelected: View? = null
    private var rightUnselected: View? = null
    private var leftCount: TextView? = null
    private var leftSub: TextView? = null
    private var rightCount: TextView? = null
    private var rightSub: TextView? = null
    private var tabLeft: View? = null
    private var tabRight: View? = null

    /**
     * Set when a chat is opened from this list and cleared by the focus listener, so a refetch
     * follows only a return from that chat, not every regain of focus.
     */
    private var greetOpenPending = false
    /**
     * Kept with decorView so onDestroyView can remove the listener from the same observer it was
     * added to.
     */
    private var focusListener: ViewTreeObserver.OnWindowFocusChangeListener? = null
    private var decorView: View? = null

    companion object {
        private const val TAG = "CompereGreetDialogFragment"
        private const val CORNER_RADIUS_DP = 18 // 顶部圆角 18dp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog is built, which is why it is set in onCreate
        // rather than in onCreateDialog.
        setStyle(STYLE_NORMAL, R.style.Dialog_NoBackground)
        isCancelable = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.2f)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.drbase_compere_greet_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyTopRoundedCorners(view)
        bindViews(view)
        initRecycler(view)
        initSwitch()
        initTabClick()

        // Scoped to the fragment, not its view, so the view model and its state outlive view
        // recreation.
        viewModel = ViewModelProvider(this).get(CompereGreetListViewModel::class.java)
        // Must run after viewModel is assigned, because observe returns early when it is null.
        observe()

        // 首次加载（不重置 Tab）
        viewModel?.fetchList(false)
    }

    override fun onStart() {
        super.onStart()
        // 对话框高度：屏幕 60%，不低于 495dp，不超过屏幕 90%
        dialog?.window?.apply {
            val density = resources.displayMetrics.density
            val screenHeight = resources.displayMetrics.heightPixels.toFloat()
            val ratioHeight = (screenHeight * 0.6f).toInt()
            val minHeight = (495 * density).toInt()
            val maxHeight = (screenHeight * 0.9f).toInt()
            // The minimum wins over the ratio but the maximum wins over both. On a 2000px screen
            // at density 3, ratio 1200, min 1485 and max 1800 give 1485. On a 1600px screen at
            // density 3, max 1440 caps min 1485 and gives 1440.
            val finalHeight = minOf(maxOf(ratioHeight, minHeight), maxHeight)
            YLog.info(
                TAG,
                "onStart set dialog height: ratio=$ratioHeight min=$minHeight max=$maxHeight final=$finalHeight"
            )
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, finalHeight)
            setGravity(Gravity.BOTTOM)
        }
        // Done here because the dialog window exists by now; the method's own guard stops repeat
        // onStart calls from stacking listeners.
        registerFocusRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        focusListener?.let { decorView?.viewTreeObserver?.removeOnWindowFocusChangeListener(it) }
        focusListener = null
        decorView = null
        viewModel = null
    }

    // ─── 圆角 ──────────────────────────────────────────────────────────

    private fun applyTopRoundedCorners(root: View) {
        val radiusPx = CORNER_RADIUS_DP * resources.displayMetrics.density
        root.clipToOutline = true
        root.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The rectangle extends one radius below the view, so the bottom corners fall
                // outside the clip and only the top corners look rounded.
                outline.setRoundRect(0, 0, view.width, (view.height + radiusPx).toInt(), radiusPx)
            }
        }
    }

    // ─── 绑定 View 引用 ────────────────────────────────────────────────

    private fun bindViews(root: View) {
        bgImage = root.findViewById(R.id.greet_list_bg)
        switchArea = root.findViewById(R.id.greet_switch_area)
        switchLabel = root.findViewById(R.id.greet_switch_label)
        switchTrack = root.findViewById(R.id.greet_switch)
        switchThumb = root.findViewById(R.id.greet_switch_thumb)
        ruleDesc = root.findViewById(R.id.greet_rule_desc)
        emptyText = root.findViewById(R.id.greet_empty)
        refreshLayout = root.findViewById(R.id.greet_refresh)
        leftSelected = root.findViewById(R.id.greet_left_selected)
        leftUnselected = root.findViewById(R.id.greet_left_unselected)
        rightSelected = root.findViewById(R.id.greet_right_selected)
        rightUnselected = root.findViewById(R.id.greet_right_unselected)
        leftCount = root.findViewById(R.id.greet_left_count)
        leftSub = root.findViewById(R.id.greet_left_sub)
        rightCount = root.findViewById(R.id.greet_right_count)
        rightSub = root.findViewById(R.id.greet_right_sub)
        tabLeft = root.findViewById(R.id.greet_tab_left)
        tabRight = root.findViewById(R.id.greet_tab_right)
    }

    // ─── RecyclerView ──────────────────────────────────────────────────

    private fun initRecycler(root: View) {
        val rv = root.findViewById<RecyclerView>(R.id.greet_recycler)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        adapter.setOnGreetClick { uid -> openGreetIm(uid) }

        refreshLayout?.apply {
            setRefreshHeader(ZWRefreshHeader(root.context))
            setEnableRefresh(true)
            setEnableLoadMore(false)
            setOnRefreshListener {
                // The spinner is ended in observe when isRefreshing emits false, not here.
                viewModel?.onPullRefresh()
            }
        }
    }

    // ─── 分配开关 ──────────────────────────────────────────────────────

    private fun initSwitch() {
        switchArea?.setOnClickListener {
            // Clicks are ignored until greetIsOpen has a value, since there is no state to invert
            // yet.
            val current = viewModel?.greetIsOpen?.value
            if (current == null) {
                YLog.info(TAG, "switch click ignored: greetIsOpen is null")
                return@setOnClickListener
            }
            YLog.info(TAG, "switch clicked, current=$current toggleTo=${!current}")
            // The switch's look is not changed here; renderSwitch redraws it only when greetIsOpen
            // emits the new value.
            viewModel?.toggleSwitch(!current)
        }
    }

    // ─── Tab 点击 ──────────────────────────────────────────────────────

    private fun initTabClick() {
        tabLeft?.setOnClickListener {
            // Tapping the tab that is already selected does nothing, which avoids a redundant
            // state change.
            if (viewModel?.selectedTab?.value != 0) viewModel?.setSelectedTab(0)
        }
        tabRight?.setOnClickListener {
            if (viewModel?.selectedTab?.value != 1) viewModel?.setSelectedTab(1)
        }
    }

    // ─── 观察 ViewModel 状态 ────────────────────────────────────────────

    private fun observe() {
        val vm = viewModel ?: return

        // Each flow gets its own coroutine, because collect does not return while its flow is
        // active and would block any later collect in the same block. Collection pauses while the
        // view is below STARTED.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // The emitted value is ignored; renderContent reads both userData and selectedTab, so
            // a change to either redraws everything.
            vm.userData.collect { renderContent() }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.selectedTab.collect { renderContent() }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.greetIsOpen.collect { renderSwitch(it) }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Only false is acted on; a pull starts the spinner itself, and a true value has no
            // handler here.
            vm.isRefreshing.collect { if (!it) refreshLayout?.finishRefresh() }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.toastEvent.collect { msg -> ToastUtil.show(msg) }
        }
    }

    // ─── IM 打招呼跳转 ─────────────────────────────────────────────────

    private fun openGreetIm(uid: String) {
        // The uid must parse as a Long: "123" gives 123, while "abc" gives null and is logged and
        // dropped.
        val hiUid = uid.toLongOrNull()
        if (hiUid == null) {
            YLog.warn(TAG, "openGreetIm invalid uid=$uid")
            return
        }
        val activity = activity ?: return
        // Set before the navigation call, so if the service lookup returns null, the next focus
        // gain still triggers a refetch.
        greetOpenPending = true
        ServiceLocator.getService(DreamerNavigationUtilApi::class.java)?.toPersonChatDialog(activity, hiUid, 5)
    }

    private fun registerFocusRefresh() {
        // onStart can run more than once for the same dialog, so an existing listener is kept
        // rather than adding another.
        if (focusListener != null) return
        val window = dialog?.window ?: return
        val view = window.decorView ?: return
        focusListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
            if (hasFocus && greetOpenPending) {
                greetOpenPending = false
                // 从 IM 返回后刷新列表
                viewModel?.fetchList(false)
            }
        }
        decorView = view
        view.viewTreeObserver?.addOnWindowFocusChangeListener(focusListener)
    }

    // ─── 渲染 ──────────────────────────────────────────────────────────

    @SuppressLint("SetTextI18n")
    private fun renderContent() {
        // Skipped after onDestroyView, when viewModel is null.
        val vm = viewModel ?: return
        val user = vm.userData.value
        val tab = vm.selectedTab.value

        // 开关区域：仅 user != null 显示
        switchArea?.visibility = if (user != null) View.VISIBLE else View.GONE
        if (user != null) {
            // An empty or null rule text leaves the TextView's previous text in place instead of
            // clearing it.
            user.ruleDesc?.takeIf { it.isNotEmpty() }?.let { ruleDesc?.text = it }
        }

        // Tab 数字
        val dispatch = user?.dispatchCount ?: "0"
        val click = user?.clickCount ?: "0"

        // 背景图
        bgImage?.setImageResource(
            if (tab == 0) R.drawable.drbase_greet_allocated_bg
            else R.drawable.drbase_greet_hello_bg
        )

        // Tab 选中/未选中
        leftSelected?.visibility = if (tab == 0) View.VISIBLE else View.GONE
        // Tab 0 is the left tab; any other value shows the right tab as selected.
        leftUnselected?.visibility = if (tab == 0) View.GONE else View.VISIBLE
        rightSelected?.visibility = if (tab == 0) View.GONE else View.VISIBLE
        rightUnselected?.visibility = if (tab == 0) View.VISIBLE else View.GONE

        leftCount?.text = dispatch
        leftSub?.text = "今日分配 $dispatch"
        rightCount?.text = click
        rightSub?.text = "今日打招呼 $click"

        // Only the unselected tab accepts clicks, which mirrors the guards in initTabClick.
        tabLeft?.isClickable = tab != 0
        tabRight?.isClickable = tab == 0

        // 列表
        val list = vm.currentVisibleUsers()
        // The list comes from currentVisibleUsers, and the empty text below depends on it being
        // empty.
        adapter.setList(list)
        emptyText?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        // The empty text is set on every render even while hidden, so it already matches the tab
        // when the list becomes empty.
        emptyText?.text = if (tab == 0) "当前没有分配打招呼的用户" else "当前没有已招呼的用户"
    }

    private fun renderSwitch(on: Boolean) {
        switchLabel?.text = if (on) "分配开启" else "分配关闭"
        switchTrack?.setBackgroundResource(
            if (on) R.drawable.drbase_greet_switch_track_on
            else R.drawable.drbase_greet_switch_track_off
        )
        // thumb 滑动动画：开启时右移 16dp
        val offsetPx = 16 * resources.displayMetrics.density
        switchThumb?.let { thumb ->
            val targetX = if (on) offsetPx else 0f
            // Skipping the animation when the thumb is already at the target stops repeated
            // emissions of the same state from restarting it.
            if (thumb.translationX != targetX) {
                thumb.animate().translationX(targetX).setDuration(200).start()
            }
        }
    }
}
