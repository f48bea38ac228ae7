/*
 * Supplies the gift panel's bottom bar and decides what the send action does. attach creates a
 * SendGiftEntrance from the context, and getView builds a ZensaTraBottomContainer around this API.
 * onSendGift then routes the send. A selected confession gift opens a dialog whose send listener
 * calls the entrance. On the Team tab, a skill opens the team page through SendGiftUtils and an
 * empty selection shows a toast. Everything else sends straight through the entrance.
 */
package com.yy.dreamer.zensatra.ui.components.quadelio

import sendgift.SendGiftEntrance
import com.solvario.gift.panel.api.QuadeLioApi
import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import com.solvario.giftlib.core.bean.GiftTabEnum
import com.solvario.giftlib.uiwrapper.QuadeLioManager
import com.solvario.gifttab.confessiontab.GiftConfessionDialogFragment
import com.solvario.gifttab.teamtab.DaShenSkillInfo
import com.duowan.mobile.dispatcher.model.RoomType
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import com.yy.peiwan.util.DialogLauncher
import activityutil.ActivityUnwrapper

class ZensaTraGiftBottomComApi : QuadeLioApi() {

    companion object {
        private const val TAG = "ZensaTraGiftBottomComApi"
    }

    private var sendGiftEntrance: SendGiftEntrance? = null

    override fun attach(context: Context?, view: View?, bottomView: View?, fragmentManager: FragmentManager) {
        super.attach(context, view, bottomView, fragmentManager)
        // A null context leaves the entrance null, and every later sendGift call through it is
        // then skipped.
        sendGiftEntrance = context?.let {
            SendGiftEntrance(it)
        }
    }


    override fun getView(context: Context?): View? {
        Logger.debug(TAG, "getBottomLayout")
        // Returns null when there is no context. Otherwise the container is wired with
        // initBottomWrapper before createView builds its view.
        return context?.let {
            val bottomLayout = ZensaTraBottomContainer(getHostFragment(), RoomType.ROOM_VOICE, it, this)
            initBottomWrapper(bottomLayout)
            bottomLayout.createView(null)
        }
    }

    fun getMSendGiftEntrance() = sendGiftEntrance

    override fun onSendGift() {
        // Without a host context, pressing send does nothing.
        getHostContext()?.also { context ->
            //是否选中告白礼物
            val giftList = QuadeLioManager.getGiftList()
            val isSelectConfessionGift = QuadeLioManager.getSelectedGift()?.isConfessionGift == true
            // The confession path also needs a non-empty gift list. With an empty list, a
            // confession gift falls through to the normal send branch.
            if (isSelectConfessionGift && giftList.size > 0) {
                val activity = ActivityUnwrapper.findActivity(context)
                var currentDialogFragment: GiftConfessionDialogFragment? = null
                // If no activity can be found, no dialog is shown and nothing is sent; only an
                // error is logged.
                if (activity != null) {
                    currentDialogFragment = DialogLauncher.showDialog(
                        activity,
                        activity.supportFragmentManager,
                        null,
                        GiftConfessionDialogFragment::class.java,
                        "GiftConfessionDialogFragment"
                    ) as? GiftConfessionDialogFragment
                } else {
                    Logger.error(TAG, "[告白礼物弹窗] 弹出失败")
                }
                // Sending waits for the dialog's send callback. If showDialog returns something
                // that is not a GiftConfessionDialogFragment, the as? cast yields null and no
                // listener is attached.
                currentDialogFragment?.setOnSendListener {
                    getMSendGiftEntrance()?.sendGift()
                }
            } else {
                val giftTabEnum = QuadeLioManager.getSelectedTab()
                val selectedGift = QuadeLioManager.getSelectedGift()
                val tabData = selectedGift?.data
                if (giftTabEnum == GiftTabEnum.Team) {
                    // Only two cases stop here: a skill opens the team page, and no data shows a
                    // toast. Any other data type on the Team tab falls through to the normal send.
                    when(tabData) {
                        is DaShenSkillInfo -> {
                            SendGiftUtils.clickDaShenGift(from = 6)
                            return
                        }
                        null -> {
                            ToastUtil.showToast("请选择技能", true)
                            return
                        }
                    }
                }
                // Reached for every tab other than Team and for Team items that are neither a
                // skill nor null.
                getMSendGiftEntrance()?.sendGift()
            }
        }
    }
}
