package giftbottom

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.duowan.mobile.dispatcher.model.RoomType
import com.solvario.giftlib.core.bean.GiftShowInfo
import com.solvario.giftlib.core.bean.GiftTabEnum
import com.solvario.giftlib.uiwrapper.GiftUiWrapper
import com.solvario.giftlib.uiwrapper.QuadeLioComponent
import com.solvario.giftlib.uiwrapper.bottom.BottomOperator
import com.yy.mobile.util.log.Logger

/**
 * Stand-in for the gift library's (not served) panel bottom bar: a centre zone that the room may
 * fill, and the send button, which hands the send to the bar's owner. The plug-in's own layouts
 * named by number (its 0x3f resource package) cannot be built here (aapt v1 has no package id):
 * a centre zone that inflates one is logged and left empty.
 */
open class GiftBottomContainer(
    val from: QuadeLioComponent.Companion.FROM,
    val roomType: RoomType,
    val context: Context,
    private val bottomOperator: BottomOperator
) {
    var sendButton: Button? = null
        private set

    fun createView(parent: ViewGroup?): View {
        val bar = LinearLayout(context)
        val centre = FrameLayout(context)
        bar.addView(centre, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        try {
            configCenterZone(GiftUiWrapper.tab, centre)
        } catch (e: Resources.NotFoundException) {
            Logger.error("GiftBottomContainer", "centre zone not built: ${e.message}")
        }
        sendButton = Button(context).apply {
            text = "赠送"
            setOnClickListener { bottomOperator.onSendGift() }
        }
        bar.addView(sendButton)
        return bar
    }

    open fun configCenterZone(gte: GiftTabEnum?, layout: FrameLayout?) {
    }

    open fun onAttach() {
    }

    open fun onDetach() {
    }

    open fun onSelectedGift(info: GiftShowInfo) {
    }

    open fun onTabChanged(currentTab: GiftTabEnum) {
    }
}
