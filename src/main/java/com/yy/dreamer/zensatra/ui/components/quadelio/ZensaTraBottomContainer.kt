/*
 * Adds a clickable view to the centre zone of the gift panel's bottom bar in skill rooms. The view
 * is shown only on the Team tab, and only when the selected gift's data is a DaShenSkillInfo with
 * a coupon count above zero. Selection changes, tab changes and GiftTeamTabEvent deliveries all
 * call updateTeamTab, which sets the tab title and width and then lets updateTicketNum decide
 * whether the view is visible. Event binding follows the attach lifecycle: onAttach binds through
 * a GiftTeamTabEventProxy and onDetach unbinds.
 */
package com.yy.dreamer.zensatra.ui.components.quadelio

import android.content.Context
import android.content.res.Resources
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.solvario.giftlib.core.bean.GiftShowInfo
import com.solvario.giftlib.core.bean.GiftTabEnum
import com.solvario.giftlib.core.bean.GiftType
import com.solvario.giftlib.uiwrapper.QuadeLioComponent
import com.solvario.giftlib.uiwrapper.QuadeLioWrapper
import com.solvario.giftlib.uiwrapper.bottom.BottomOperator
import com.solvario.gifttab.teamtab.DaShenSkillInfo
import com.solvario.gifttab.teamtab.GiftTeamTabEvent
import com.duowan.mobile.dispatcher.model.RoomType
import com.yy.android.sniper.api.event.EventBinder
import com.yy.android.sniper.api.event.EventCompat
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.plugin.fennero.ui.utils.ColorUtils
import com.yy.mobile.util.log.Logger
import giftbottom.GiftBottomContainer

/**
 * <p> 技能房底部个性化处理Component
 */
class ZensaTraBottomContainer(from: QuadeLioComponent.Companion.FROM, roomType: RoomType, context: Context,
    bottomOperator: BottomOperator) : GiftBottomContainer(from, roomType, context, bottomOperator),
    EventCompat {
    private val tag = "ZensaTraBottomContainer"
    private var containerView: View? = null
    private var ticketText: TextView? = null
    private var eventBinder: EventBinder? = null
    override fun configCenterZone(gte: GiftTabEnum?, layout: FrameLayout?) {
        LogInjectManager.info("Inject_ZensaTraBottomContainer", "configCenterZone", gte, layout)
        // Each call inflates a new view and adds it to the given layout, and the fields keep only
        // the newest one. The null parent with attachToRoot false lets addView supply the layout
        // params.
        containerView = LayoutInflater.from(context).inflate(1057423494, null, false)
        ticketText = containerView?.findViewById(1057359260)
        containerView?.setOnClickListener { v: View ->
            onContainerClick(v)
        }
        layout?.addView(containerView)
        // The view starts hidden, and only updateTicketNum can make it visible.
        containerView?.visibility = View.GONE
    }

    override fun onAttach() {
        LogInjectManager.info("Inject_ZensaTraBottomContainer", "onAttach")
        super.onAttach()
        // Binding runs after super.onAttach, so GiftTeamTabEvent updates arrive only between
        // attach and detach.
        onEventBind()
    }

    override fun onDetach() {
        LogInjectManager.info("Inject_ZensaTraBottomContainer", "onDetach")
        super.onDetach()
        onEventUnBind()
    }

    override fun onSelectedGift(info: GiftShowInfo) {
        LogInjectManager.info("Inject_ZensaTraBottomContainer", "onSelectedGift", info)
        super.onSelectedGift(info)
        Logger.d(tag, "onSelectedGift info: $info")
        updateTeamTab()
    }

    override fun onTabChanged(currentTab: GiftTabEnum) {
        LogInjectManager.info("Inject_ZensaTraBottomContainer", "onTabChanged", currentTab)
        super.onTabChanged(currentTab)
        Logger.d(tag, "onTabChanged currentTab: $currentTab")
        updateTeamTab()
    }

    /**
     * Reached through the event binder. The event's contents are ignored, and it only triggers a
     * refresh from QuadeLioWrapper's current state.
     */
    fun onGiftTeamSendBtnUpdateEvent(event: GiftTeamTabEvent) {
        LogInjectManager.info("Inject_ZensaTraBottomContainer", "onGiftTeamSendBtnUpdateEvent", event)
        updateTeamTab()
    }

    private fun updateTicketNum(info: GiftShowInfo?) {
        LogInjectManager.info("Inject_ZensaTraBottomContainer", "updateTicketNum", info)
        Logger.d(tag, "updateTicketNum")
        val data = info?.data
        if (data is DaShenSkillInfo) {
            Logger.d(tag, "ticket num: " + data.couponInfo?.couponCount)
            // A null couponInfo or a null count counts as 0 and hides the view. For example, a
            // count of 3 gives the text "可用3张券" with numPos = 2, so the colour span covers "3张".
            if ((data.couponInfo?.couponCount ?: 0L) > 0L) {
                val ticketNum = data.couponInfo?.couponCount.toString() + "张"
                val text = "可用$ticketNum" + "券"
                val numPos = text.indexOf(ticketNum)
                val spannableStr = SpannableString(text)
                //设置指定位置textview的前景色
                spannableStr.setSpan(
                    ForegroundColorSpan(ColorUtils.getColor(1057161406)), numPos, numPos + ticketNum.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                ticketText?.setText(spannableStr)
                containerView?.visibility = View.VISIBLE
                return
            }
        }
        // This is reached for null info, for data that is not DaShenSkillInfo, and for counts of 0
        // or less.
        containerView?.visibility = View.GONE
    }

    /**
     * 更新技能显示界面
     */
    fun updateTeamTab() {
        LogInjectManager.info("Inject_ZensaTraBottomContainer", "updateTeamTab")
        // The tab and the gift are read from QuadeLioWrapper rather than from arguments, so every
        // caller gets the same result at a given moment.
        val gte = QuadeLioWrapper.currentTab()
        if (gte == GiftTabEnum.Team) {
            val info = QuadeLioWrapper.currentGiftInfo()
            if (info != null && info.type == GiftType.CARD.filterType) {
                // Uses system resources if BasicConfig or its appContext is null. At density 2.0
                // the width is 88 × 2 = 176 px, and toInt truncates any fraction.
                val displayMetrics =
                    (BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem()).displayMetrics
                val realPxFromDp = (88.toFloat() * displayMetrics.density).toInt()
                QuadeLioWrapper.setTabTitle("发动技能", realPxFromDp)
            } else {
                val displayMetrics =
                    (BasicConfig.getInstance()?.appContext?.resources ?: Resources.getSystem()).displayMetrics
                // Non-card gifts, or no gift, get the narrower 62 dp width. At density 2.0 that is
                // 124 px.
                val realPxFromDp = (62.toFloat() * displayMetrics.density).toInt()
                QuadeLioWrapper.setTabTitle("组队", realPxFromDp)
            }
            updateTicketNum(info)
        } else {
            // Other tabs hide the view and leave the tab title as it is.
            containerView?.visibility = View.GONE
        }
    }

    override fun onEventBind() {
        LogInjectManager.info("Inject_ZensaTraBottomContainer", "onEventBind")
        // The proxy is created once and reused through later attach and detach cycles.
        if (eventBinder == null) {
            eventBinder = GiftTeamTabEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        LogInjectManager.info("Inject_ZensaTraBottomContainer", "onEventUnBind")
        // If onEventBind never ran, eventBinder is null and this does nothing.
        eventBinder?.unBindEvent()
    }

    companion object {
        /**
         * Lives in the companion, so it reads no instance state. The clicked view is only logged.
         */
        private fun onContainerClick(view: View) {
            LogInjectManager.info("Inject_ZensaTraBottomContainer", "configCenterZone\$lambda-0", view)
            //打开大神券界面
            SendGiftUtils.clickDaShenGift(true, 13)
        }
    }
}
