/*
 * Shows a full-screen bottom popup that lets the room switch its seat layout between a five-seat
 * mode and a 1+8 mode. onViewCreated reads the current mode from ITemplateManager into isFiveSeat,
 * binds the two option views and paints the selection with setSeatBg. Tapping the option that is
 * not selected calls layoutSeat, which shows a confirm dialog and sends the seat count to
 * RoomSeatService only after OK. The view changes only after the server accepts: a successful
 * reply updates isFiveSeat and repaints the highlight. The request runs on the io scheduler, its
 * result is handled on the main thread, and the subscription goes to addDisposable.
 */
package com.yy.dreamer.zensatra.ui.components.menu.actions

import confirmdialog.ConfirmDialogBase
import roominfo.RoomInfoApi
import seatapi.RoomSeatService
import servicelocator.ServiceLocator

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.yy.common.http.HttpManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.utils.ChannelStatsUtil
import com.yy.mobile.plugin.fennero.core.utils.ResourceConfig
import com.yy.mobile.plugin.fennero.ui.utils.ColorUtils
import com.yy.mobile.util.NavigationBarUtils
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.DreamerBasePopupComponent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SeatLayoutSettingComponent : DreamerBasePopupComponent() {

    /**
     * 包含几个麦的标识符，作为是否是5麦开黑与8麦开黑的标识位
     */
    private var isFiveSeat = false

    /**
     * Option views are bound in onViewCreated and stay null until then, so every use goes through
     * safe calls.
     */
    private var fiveSeatLayout: View? = null

    private var eightSeatLayout: View? = null
    private var fiveSeatText: TextView? = null

    private var eightSeatText: TextView? = null
    /**
     * Asks the user to confirm a switch to `number` seats and sends it on OK. A number of 5 shows
     * the five-seat dialog; any other value shows the 1+8 dialog. The request is wrapped in a
     * lambda so that both confirm listeners share one body. Nothing is sent if the user does not
     * confirm, or if getActionSheetDialog() returns null, because the safe call then skips the
     * dialog.
     */
    private fun layoutSeat(number: Int) {
        val requestChangeSeat = {
            val cacheRoomDetailInfo = ServiceLocator.get(RoomInfoApi::class.java).cachedRoomDetailInfo

            val roomId = cacheRoomDetailInfo?.roomId ?: 0L
            val disposable = HttpManager.instance().getApi(ResourceConfig.apiHost(), RoomSeatService::class.java)
                .setObbeViaSeatCount(roomId, number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Logger.info("SeatLayoutSettingComponent", "setObbeViaSeatCount success->$it")
                    // isFiveSeat comes from the requested number, not from the reply. After
                    // layoutSeat(9) succeeds it becomes false (9 != 5), and setSeatBg highlights
                    // the 1+8 option.
                    if (it.isSuccess) {
                        isFiveSeat = number == 5
                        setSeatBg()
                        // lyot_type is reported as 0 for the five-seat mode and 1 otherwise. It is
                        // read from the flag just updated.
                        ChannelStatsUtil.report(
                            "60141443",
                            true,
                            mapOf("lyot_type" to if (isFiveSeat) "0" else "1")
                        )
                    } else {
                        // A failed reply leaves isFiveSeat and the highlight unchanged. It shows
                        // the server message, or a fixed fallback text when msg is null.
                        toast(it.msg ?: "服务器异常")
                    }
                }, { error ->
                    Logger.error("SeatLayoutSettingComponent", "setObbeViaSeatCount error->" + error.message)
                })
            addDisposable(disposable)

        }
        if (number == 5) {
            getActionSheetDialog()?.showOkCancelDialog(
                "是否切换为\"5座布局\"",
                "切换后仅保留前5座的用户",
                "确认", "取消",
                true,
                FiveSeatConfirmListener(requestChangeSeat)
            )
        } else {
            getActionSheetDialog()?.showOkCancelDialog(
                "是否切换为\"1+8布局\"",
                "确认", "取消",
                EightSeatConfirmListener(requestChangeSeat)
            )
        }
    }

    /**
     * Marks exactly one option as selected from isFiveSeat, giving it the selected background and
     * text colour and giving the other the normal ones. Both branches set all four views, so
     * repeated calls always end in the same state.
     */
    private fun setSeatBg() {
        if (isFiveSeat) {
            fiveSeatLayout?.setBackgroundResource(R.drawable.bg_seat_layout_selected)
            eightSeatLayout?.setBackgroundResource(R.drawable.bg_seat_layout_normal)
            fiveSeatText?.setTextColor(resources.getColor(R.color.drbase_color_seat_selected))
            eightSeatText?.setTextColor(resources.getColor(R.color.drbase_color_seat_normal))
        } else {
            eightSeatLayout?.setBackgroundResource(R.drawable.bg_seat_layout_selected)
            fiveSeatLayout?.setBackgroundResource(R.drawable.bg_seat_layout_normal)
            eightSeatText?.setTextColor(resources.getColor(R.color.drbase_color_seat_selected))
            fiveSeatText?.setTextColor(resources.getColor(R.color.drbase_color_seat_normal))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, 1057619977)
    }

    /**
     * Builds a bottom-anchored window that fills the screen. Dim amount 0 with FLAG_DIM_BEHIND
     * leaves the content behind undimmed. The transparent background lets the inflated layout draw
     * its own panel, and setLayout(-1, -1) is MATCH_PARENT in both directions.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setDimAmount(0f) //透明
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.window?.setWindowAnimations(R.style.BootomupActionSheetDialogAnim)
        dialog.window?.setBackgroundDrawableResource(R.drawable.transparent_drbase)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(-1, -1)

        // The navigation bar is recoloured white only while it is visible.
        if (NavigationBarUtils.isNavigationBarShowing()) {
            dialog.window?.navigationBarColor = ColorUtils.getColor(R.color.color_ffffff)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.drbase_layout_seat_setting_menu, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The starting mode comes from the template manager. After that, the flag changes only
        // when a switch request succeeds.
        isFiveSeat = ServiceLocator.get(ITemplateManager::class.java).isUGCLorleNo5Seat()
        Logger.info("SeatLayoutSettingComponent", "onViewCreated")

        view.findViewById<View>(R.id.iv_close)?.setOnClickListener { dismissAllowingStateLoss() }

        fiveSeatLayout = view.findViewById(R.id.layout1)
        fiveSeatText = view.findViewById(R.id.tv1)
        eightSeatLayout = view.findViewById(R.id.layout2)
        eightSeatText = view.findViewById(R.id.tv2)

        // Each option reacts only when it is not already selected, so tapping the current layout
        // sends no request.
        fiveSeatLayout?.setOnClickListener {
            if (!isFiveSeat) {
                layoutSeat(5)
            }
        }
        eightSeatLayout?.setOnClickListener {
            if (isFiveSeat) {
                layoutSeat(9)
            }
        }

        // The first paint happens after the views are bound; an earlier call would find null
        // fields and change nothing.
        setSeatBg()
    }

    /**
     * Both listeners override only onOk, which runs the request lambda passed in by layoutSeat.
     */
    class FiveSeatConfirmListener(private val callback: () -> Unit) : ConfirmDialogBase.OkListener() {
        override fun onOk() {
            callback.invoke()
        }
    }

    class EightSeatConfirmListener(private val callback: () -> Unit) : ConfirmDialogBase.OkListener() {
        override fun onOk() {
            callback.invoke()
        }
    }
}
