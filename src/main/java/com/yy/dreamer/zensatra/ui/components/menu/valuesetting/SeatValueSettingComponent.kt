/*
 * Shows a bottom-anchored, full-screen popup that lists seat value setting actions in a
 * five-column grid. onCreate sets the style, onCreateDialog configures the window and onCreateView
 * inflates the layout. onViewCreated then finds the views, sizes the grid spacing, wires the close
 * button and item clicks, and builds the action list from the current room template and the user's
 * owner or manager role. Clicking an item runs its onClick with a manager from
 * getFixFragmentManager, and the popup dismisses itself when the action's callback reports close
 * as true; every listed action gets onDestroy when the view is destroyed.
 */
package com.yy.dreamer.zensatra.ui.components.menu.valuesetting

import menuaction.ActionCallback
import menuaction.BaseMenuAction
import menuaction.InteractionAction
import menuaction.InteractionActionFactory

import servicelocator.ServiceLocator

import skillcore.ZensaTraCore

import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.bottomsheet.model.MenuInfo
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.plugin.fennero.ui.utils.ColorUtils
import com.yy.mobile.util.NavigationBarUtils
import com.yy.mobile.util.ScreenUtils
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.DreamerBasePopupComponent
import com.yy.peiwan.util.DensityUtils

class SeatValueSettingComponent : DreamerBasePopupComponent() {

    companion object

    /**
     * View references are null until initViews runs in onViewCreated, so every use goes through
     * safe calls.
     */
    private var closeView: View? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Holds the adapter created in onViewCreated, so that the click listener and onDestroyView can
     * reach the listed actions.
     */
    private var adapter: SeatValueSettingMenuAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LogInjectManager.info("Inject_SeatValueSettingComponent", "onCreate", savedInstanceState)
        super.onCreate(savedInstanceState)
        // The style must be set here, before onCreateDialog builds the dialog, or it does not
        // apply.
        setStyle(DialogFragment.STYLE_NORMAL, 1057619977)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LogInjectManager.info("Inject_SeatValueSettingComponent", "onCreateDialog", savedInstanceState)
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        // requestWindowFeature has to run before the dialog gets its content, which is why it is
        // done while the dialog is being built.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setDimAmount(0f)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.window?.setWindowAnimations(2131820786)
        dialog.window?.setBackgroundDrawableResource(2131100383)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // The navigation bar colour is only changed on devices that report a navigation bar.
        if (NavigationBarUtils.hasNavigationBar()) {
            dialog.window?.navigationBarColor = ColorUtils.getColor(2131099806)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogInjectManager.info("Inject_SeatValueSettingComponent", "onCreateView", inflater, container, savedInstanceState)
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        return inflater.inflate(R.layout.drbase_layout_channel_value_setting_menu, container, false)
    }

    override fun onDestroyView() {
        LogInjectManager.info("Inject_SeatValueSettingComponent", "onDestroyView")
        super.onDestroyView()
        Logger.debug("SeatValueSettingComponent", "onDestroyView")
        // Lets each action release what it holds when the grid goes away; if no adapter was
        // created, nothing is called.
        adapter?.data?.forEach { item ->
            item.onDestroy()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogInjectManager.info("Inject_SeatValueSettingComponent", "onViewCreated", view, savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        // Must run first: until it does, closeView and recyclerView are null and the safe calls
        // below would silently do nothing.
        initViews(view)
        Logger.debug("SeatValueSettingComponent", "onViewCreated")
        closeView?.setOnClickListener {
            LogInjectManager.info("Inject_SeatValueSettingComponent", "onViewCreated\$lambda-0", this, it)
            dismissAllowingStateLoss()
        }
        // Width left over after two 20dp outer margins and five 55dp cells; e.g. with a 1080px
        // screen and 1dp = 3px, 1080 - 120 - 825 = 135px.
        val left = ScreenUtils.getScreenInfo().width - (DensityUtils.Dp.toPx(20) * 2) - (DensityUtils.Dp.toPx(55) * 5f)
        // Each of the 4 gaps is split into a half on each neighbouring cell, so 135 / 4 / 2 =
        // 16.875px per side.
        val space = left / 4 / 2 // 5个一排 4个间隔
        // Outer cells also get a half-gap offset, so the margin is reduced by it to keep the 20dp
        // edge: 60 - 16.875 = 43.125, which becomes 43px.
        val recyclerViewMargin = DensityUtils.Dp.toPx(20) - space
        recyclerView?.layoutManager = GridLayoutManager(context, 5)
        recyclerView?.adapter = SeatValueSettingMenuAdapter().also { adapter = it }
        // Margins are only adjusted when the layout params support them; reassigning the params
        // makes the change take effect.
        val params = recyclerView?.layoutParams as? ViewGroup.MarginLayoutParams
        if (params != null) {
            params.marginStart = recyclerViewMargin.toInt()
            params.marginEnd = recyclerViewMargin.toInt()
            recyclerView?.layoutParams = params
        }

        recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                LogInjectManager.info("Inject_SeatValueSettingComponent\$onViewCreated\$4", "getItemOffsets", outRect, view, parent, state)
                super.getItemOffsets(outRect, view, parent, state)
                outRect.left = space.toInt()
                outRect.right = space.toInt()
                // Each cell gets the half-gap on both sides (truncated to whole pixels) and 15dp
                // below it.
                outRect.bottom = DensityUtils.Dp.toPx(15).toInt()
            }
        })

        adapter?.setOnItemClickListener { quickAdapter, itemView, position ->
            LogInjectManager.info("Inject_SeatValueSettingComponent", "onViewCreated\$lambda-4", this, quickAdapter, itemView, position)
            // An out-of-range position gives a null item, and the click is then ignored.
            adapter?.getItem(position)?.let {
                Logger.debug("SeatValueSettingComponent", "operationAdapter menu=${it.data?.menuName}")
                it.onClick(context, getFixFragmentManager(), object : ActionCallback {

                    override fun onClickFinished(close: Boolean) {
                        LogInjectManager.info("Inject_SeatValueSettingComponent\$onViewCreated\$5\$1\$1", "onClickFinished", close)
                        Logger.debug("SeatValueSettingComponent", "operationAdapter onClickFinished close:$close")
                        // The popup stays open when the action reports close as false.
                        if (close) {
                            dismissAllowingStateLoss()
                        }
                    }
                })
            }
        }

        val menuList = mutableListOf<InteractionAction>()

        // In the KuoLie template the charm switch is always listed and its event reported; the
        // type 12 action is added only when the core grants game switch power.
        if ((DartsApi.getDartsNullable(ITemplateManager::class.java) as? ITemplateManager)?.isUGCKuoLie() == true) {
            menuList.add(CharmSwitchAction().apply {
                setData(MenuInfo("心动值", R.drawable.ugc_ic_charm_menu))
            })
            ChannelStatsUtil.reportEvent("60140820")
            if (ServiceLocator.get(ZensaTraCore::class.java)?.hasGameSwitchPower() == true) {
                menuList.add(createAction(12))
            }
        }

        // A missing template manager counts as false for both checks.
        val ugcLorleNo = (DartsApi.getDartsNullable(ITemplateManager::class.java) as? ITemplateManager)?.isUGCLorleNo() ?: false
        val ugcLorleNo5Seat = (DartsApi.getDartsNullable(ITemplateManager::class.java) as? ITemplateManager)?.isUGCLorleNo5Seat() ?: false
        // The 5-seat variant is left out even when isUGCLorleNo is true.
        if (ugcLorleNo && !ugcLorleNo5Seat) {
            menuList.add(GameSectionSwitchAction().apply {
                setData(MenuInfo("游戏段位", R.drawable.ugc_ic_game_section_menu))
            })
            ChannelStatsUtil.reportEvent("60140818")
        }

        //房主和管理才可以看到布局
        val meIsRoomOw = ServiceLocator.get(ZensaTraCore::class.java).meIsRoomOw()
        val meIsManager = ServiceLocator.get(ZensaTraCore::class.java).meIsManager()
        // The else-if adds the type 47 action at most once, even if both template checks are true.
        // Final order is charm switch, type 12, game section, type 47, each only when its
        // condition holds.
        if (meIsRoomOw || meIsManager) {
            if ((DartsApi.getDartsNullable(ITemplateManager::class.java) as? ITemplateManager)?.isUGCLorleNo() == true) {
                menuList.add(createAction(47))
            } else if ((DartsApi.getDartsNullable(ITemplateManager::class.java) as? ITemplateManager)?.isUGCKuoLie() == true) {
                menuList.add(createAction(47))
            }
        }

        // Replaces any earlier list; the list is rebuilt each time the view is created.
        adapter?.setNewData(menuList)
    }

    private fun initViews(view: View) {
        LogInjectManager.info("Inject_SeatValueSettingComponent", "initViews", view)
        closeView = view.findViewById(R.id.iv_close_seat)
        recyclerView = view.findViewById(R.id.rcv_value_setting)
    }

    private fun createAction(actionType: Int): InteractionAction {
        LogInjectManager.info("Inject_SeatValueSettingComponent", "createAction", actionType)
        Logger.debug("SeatValueSettingComponent", "createAction createAction:$actionType")
        // When the factory has no action for the type, a plain BaseMenuAction fills the slot, so
        // the item is still listed.
        return InteractionActionFactory.create(actionType) ?: BaseMenuAction()
    }

    private fun getFixFragmentManager(): FragmentManager {
        LogInjectManager.info("Inject_SeatValueSettingComponent", "getFixFragmentManager")
        // Uses the host activity's manager when the context is a FragmentActivity, otherwise the
        // manager of this fragment's parent.
        return if (context is FragmentActivity) {
            activity!!.supportFragmentManager
        } else {
            parentFragmentManager
        }
    }
}
