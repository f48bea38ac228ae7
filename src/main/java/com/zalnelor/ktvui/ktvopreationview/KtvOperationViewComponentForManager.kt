/*
 * Shows a switch-song bar over the bottom of the MV view while a song is being sung, to seat-0
 * holders or channel admins and owners who are not singing themselves. initialize inflates the bar
 * hidden and adds it to the shared view manager. onReady then wires the button and starts
 * initViewModel, whose state collector and seat observer both feed updateSeat, which sets the
 * visibility. Tapping the button opens a CommonDialog whose confirmation calls requestSwitchSong,
 * and an END state dismisses that dialog.
 */
package com.zalnelor.ktvui.ktvopreationview

import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.ktv.view.ViewManagerHolder
import com.zalnelor.ktvlib.KtvLib
import com.zalnelor.ktvlib.KtvObserver
import com.zalnelor.ktvui.base.Ktv
import com.zalnelor.ktvui.base.KtvState
import com.zalnelor.view.arch.IViewHelper
import com.zalnelor.viewcomponent.BaseKtvViewComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import elvolio.ElvoLio

class KtvOperationViewComponentForManager(viewHelper: IViewHelper) : BaseKtvViewComponent(viewHelper) {

    private var switchSongView: ViewGroup? = null
    private var operationView: ViewGroup? = null

    private val helper = viewHelper
    /**
     * Keeps the dialog from the latest switch-song tap so an END state can dismiss it. Each tap
     * replaces it with a new instance.
     */
    private var dialog: CommonDialog? = null

    private fun initViewModel() {
        // collectLatest drops handling of a previous state when a new one arrives.
        helper.lifeCycleOwner.lifecycleScope.launchWhenCreated {
            viewModel?.ktvStateFlow?.collectLatest { ktvState ->
                when (ktvState) {
                    KtvState.MOBILE_SINGING, KtvState.PC_SINGING -> {
                        //第一次加入频道，状态处于演唱中，用户也没有上麦，这时你想控制切歌这个按钮，仅主持人角色可见，也需要在这里做对应的处理
                        KtvLib.getBizApi()?.cacheSeatList?.let { updateSeat(it) }
                    }
                    // Closing the dialog here means no switch request can be confirmed after
                    // singing ends. The bar is hidden again.
                    KtvState.END -> {
                        dialog?.dismiss()
                        dialog = null
                        operationView?.visibility = View.INVISIBLE
                    }
                    else -> {
                        operationView?.visibility = View.INVISIBLE
                    }
                }
            }
        }
        helper.lifeCycleOwner.lifecycleScope.launchWhenCreated {
            viewModel?.orderSongFlow?.collectLatest { }
        }
        KtvLib.addObserver(object : KtvObserver() {
            /**
             * @description: 麦位信息变更时回调这个，站位：key, uid：value
             * @param uidList  麦位信息
             */
            @Suppress("UNCHECKED_CAST")
            override fun onUidListChanged(uidList: HashMap<*, *>) {
                super.onUidListChanged(uidList)
                ElvoLio.i("BaseKtvViewComponent", "onMicSeatListChange uidList=$uidList")
                // This cast is unchecked: keys are taken as seat positions and values as uids, as
                // described above.
                updateSeat(uidList as HashMap<Int, Long?>)
            }
        })

    }


    private fun onSwitchSongClick(view: View) {

        dialog = CommonDialog(helper.curContext)
        dialog?.setTitleText("是否中断正在演唱的歌曲")
        dialog?.confirmListener = {
            viewModel?.requestSwitchSong()
        }
        dialog?.show()
    }

    override fun initialize() {
        super.initialize()
        val context = helper.curContext
        val layoutInflater = LayoutInflater.from(context)
        // baseView is passed only so the inflater can resolve layout params. attachToRoot is false
        // because the view is added through viewManager under a fixed id below.
        operationView = layoutInflater.inflate(
            R.layout.ktv_opreation_for_manager,
            ViewManagerHolder.viewManager?.baseView,
            false
        ) as? ViewGroup
        operationView?.visibility = View.INVISIBLE

        layoutOperationView()

        ViewManagerHolder.viewManager?.addView(
            operationView,
            R.id.ktv_song_operation_view_for_manager
        )
    }

    private fun layoutOperationView() {
        val dm: DisplayMetrics = Resources.getSystem().displayMetrics
        // Converts 40 dp to pixels with the system display metrics. For example, a density of 3.0
        // gives 120 px.
        val operViewHeight = (40 * dm.density).toInt()
        val layoutParams =
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, operViewHeight)
        // Pins the bar's bottom to ktv_mv_view so it overlays the bottom edge of the MV view. This
        // only takes effect inside a ConstraintLayout that holds that id.
        layoutParams.bottomToBottom = R.id.ktv_mv_view
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        operationView?.layoutParams = layoutParams
    }

    private fun updateSeat(uidList: HashMap<Int, Long?>) {
        // Runs on the main dispatcher because the views are changed here. If viewModel is null,
        // nothing runs and the visibility stays as it was.
        viewModel?.viewModelScope?.launch(Dispatchers.Main) {
            // A null seat 0 counts as 0L, meaning empty. When occupied, only the user on seat 0
            // sees the bar, and only while not singing. When empty, an admin or owner who is not
            // singing sees it. Outside the two singing states, the visibility is left unchanged.
            if ((uidList[0] ?: 0L) > 0L) {
                if (Ktv.ktvState == KtvState.MOBILE_SINGING || Ktv.ktvState == KtvState.PC_SINGING) {
                    if (uidList[0] == KtvLib.getLoginUid()) {
                        if (!Ktv.isSelfSinging) operationView?.visibility = View.VISIBLE
                        else operationView?.visibility = View.INVISIBLE
                    } else {
                        operationView?.visibility = View.INVISIBLE
                    }
                }
            } else {
                if (Ktv.ktvState == KtvState.MOBILE_SINGING || Ktv.ktvState == KtvState.PC_SINGING) {
                    if (!Ktv.isSelfSinging) {
                        val api = KtvLib.getBizApi()
                        if (api?.isChannelAdmin == true || api?.isChannelOW == true) operationView?.visibility =
                            View.VISIBLE
                        else operationView?.visibility = View.INVISIBLE
                    } else operationView?.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * switchSongView is read here because operationView was inflated in initialize. initViewModel
     * is started only after the click handler exists.
     */
    override fun onReady() {
        super.onReady()
        switchSongView = operationView?.findViewById(R.id.manager_switch_song)
        switchSongView?.setOnClickListener {
            onSwitchSongClick(it)
        }
        initViewModel()
    }

}
