package sendgift

import android.content.Context
import com.solvario.gift.buss.ValtaRioManager
import com.solvario.gift.buss.bean.CCSendGiftExpand
import com.solvario.gift.buss.bean.CCSendGiftRequestWrapper
import com.solvario.gift.buss.send.RoomDetailInfoEvent
import com.solvario.giftlib.uiwrapper.QuadeLioManager
import com.yy.mobile.plugin.fennero.core.reven.RevenueManager
import com.yy.mobile.plugin.fennero.ui.components.gift.quadelio.micreward.MicRewardItem
import com.yy.peiwan.baseui.widget.toast.ToastUtil

/**
 * Stand-in for the gift library's (not served) send entry of the panel: the selected gift to the
 * picked receivers, through the room's registered pre-processes (check, then fill), paid from the
 * host's billing; a balance that is short gets the recharge answer. The last send is kept.
 */
class SendGiftEntrance(private val context: Context) {

    fun sendGift() {
        val gift = QuadeLioManager.getSelectedGift() ?: return answer(NO_GIFT, null)
        val receivers = QuadeLioManager.getGiftList().filterIsInstance<MicRewardItem>()
        if (receivers.isEmpty()) return answer(NO_RECEIVER, null)
        if (!ValtaRioManager.running) return answer(NOT_READY, null)
        val request = CCSendGiftRequestWrapper(gift, QuadeLioManager.getGiftNum(),
            receivers.map { CCSendGiftExpand.Receiver(it.uid) }.toMutableList(), 0)
        for (process in RoomDetailInfoEvent.listeners()) {
            val (ok, kept) = process.checkParams(request)
            if (!ok) return answer(NO_RECEIVER, request)
            request.receivers = kept
            process.fillBussParams(request)
        }
        val price = gift.giftInfo.price * request.giftCount * request.receivers.size
        if (!RevenueManager.getInstance().pay(price)) return answer(RECHARGE, request)
        answer(SENT, request)
    }

    private fun answer(text: String, request: CCSendGiftRequestWrapper?) {
        lastAnswer = text
        lastRequest = request
        ToastUtil.showToast(text)
    }

    companion object {
        const val SENT = "赠送成功"
        const val RECHARGE = "余额不足，请先充值"
        const val NO_GIFT = "请选择礼物"
        const val NO_RECEIVER = "请选择收礼人"
        const val NOT_READY = "送礼服务未就绪"

        @Volatile
        var lastAnswer: String? = null
        @Volatile
        var lastRequest: CCSendGiftRequestWrapper? = null
    }
}
