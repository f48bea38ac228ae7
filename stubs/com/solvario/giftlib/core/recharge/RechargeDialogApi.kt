package com.solvario.giftlib.core.recharge

import android.app.AlertDialog
import com.duowan.mobile.dispatcher.model.RoomType
import com.yy.mobile.util.activity.YYActivityManager
import com.yy.mobile.util.log.Logger

/**
 * Stand-in for the gift library's recharge dialog (Darts; billing can't be had): it tells the user
 * the balance is short, in a real dialog on the front activity, and sells nothing.
 */
class RechargeDialogApi {
    fun showRechargeDialog(giftId: Int?, roomType: RoomType) {
        Logger.info("RechargeDialogApi", "showRechargeDialog giftId=$giftId roomType=$roomType")
        val activity = YYActivityManager.currentActivity ?: return
        AlertDialog.Builder(activity).setTitle("余额不足").setMessage("充值暂不可用").setPositiveButton("知道了", null).show()
    }
}
