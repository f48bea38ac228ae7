package com.yy.dreamer.zensatra.ui.presenter

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.duowan.mobile.dispatcher.model.repo.HdHostProvider
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.common.http.HttpManager
import com.yy.core.auth.LoginChecker
import com.yy.core.room.bean.WinType
import com.yy.core.room.utils.RoomWindowUtils
import com.yy.dreamer.obbevia.inviteseat.RoomInviteUpSeatDialogComponent
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.ui.ChannelCompatComponent
import com.yy.mobile.plugin.fennero.ui.presenter.ChannelCompatPresenter
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.dialog.ActionSheetDialog
import com.yy.peiwan.baseui.widget.dialog.DialogAction
import com.yy.peiwan.baseui.widget.toast.ToastUtil
import com.yy.peiwan.util.DialogLauncher
import confirmdialog.ConfirmDialogBase
import events.webview.ZensaTraKtvRankingClickEvent
import events.webview.ZensaTraRankingHoursClickEvent
import events.webview.ZensaTraSeatItemClickEventArgs
import events.webview.ZensaTraUpSeatRealNameEvent
import gamecard.GameCardPhotoService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import ktvrank.OpenLorsaLix
import lorleno.seat.RoomInviteUpSeatEvent
import roominfo.RoomInfoApi
import skillcore.ZensaTraCore
import skillroomevent.ZensaTraStateEventArgs
import zensatra.api.ZensaTraApi
import java.net.URLEncoder

/**
 * The skill room's compat presenter: the empty-seat menu (a tap on an empty seat, also one that the
 * seat panels cached before this presenter was ready), the hourly and KTV rank pages of the top
 * flow button, the invitation to a seat, the real-name request before taking a seat, and the
 * mini-game room's folded chat area.
 */
class ZensaTraCompatPresenter(private val component: ChannelCompatComponent) : ChannelCompatPresenter() {
    private var eventBinder: EventBinder? = null
    private val disposables = CompositeDisposable()
    private val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())

    override fun onEventBind() {
        super.onEventBind()
        if (eventBinder == null) {
            eventBinder = ZensaTraCompatPresenterEventProxy()
        }
        eventBinder?.bindEvent(this)
        // Presenter 初始化后补发缓存的空麦位点击 (once the room's start has run, on the main thread)
        val helper = EmptySeatClickHelper.instance
        helper.setZensaTraCompatPresenterInit(true)
        val cached = helper.cacheEventArgs
        if (helper.showSeatMoreMenuAfterInit && cached != null) {
            Logger.info(TAG, "replay cached ZensaTraSeatItemClickEventArgs ${cached.index}")
            mainHandler.post { onZensaTraSeatItemClickEvent(cached) }
        }
        helper.showSeatMoreMenuAfterInit = false
        helper.cacheEventArgs = null
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
        disposables.clear()
        mainHandler.removeCallbacksAndMessages(null)
        EmptySeatClickHelper.instance.setZensaTraCompatPresenterInit(false)
    }

    /** The mini-game room folded its chat area away: the chat input half dialog closes with it. */
    fun onMiniGameChatEmotionHalfDialogEvent(args: ZensaTraStateEventArgs) {
        Logger.info(TAG, "onMiniGameChatEmotionHalfDialogEvent ${args.screenState}")
        if (!args.screenState) {
            (component.activity?.supportFragmentManager?.findFragmentByTag(CHAT_DIALOG_TAG) as? DialogFragment)
                ?.dismissAllowingStateLoss()
        }
    }

    /**
     * A tap on empty seat args.index (its seat order): a user takes it (a locked one only says so);
     * the owner or a manager gets the seat's menu: take it, and lock or unlock it.
     */
    fun onZensaTraSeatItemClickEvent(args: ZensaTraSeatItemClickEventArgs) {
        val seatOrder = args.index
        Logger.info(TAG, "onZensaTraSeatItemClickEvent $seatOrder")
        val context = component.context ?: return
        if (!LoginUserHolder.isLogin()) {
            component.showLoginRequired()
            return
        }
        val core = DartsApi.getDartsNullable(ZensaTraCore::class.java) ?: return
        val locked = core.isSeatLock(seatOrder - 1)
        if (!core.meIsManager() && !core.meIsRoomOw()) {
            if (locked) {
                ToastUtil.showToast("该麦位已上锁")
            } else {
                core.upSeat(component.lifecycleScope, LoginUserHolder.getUid(), seatOrder, null)
            }
            return
        }
        val actions = ArrayList<DialogAction>()
        if (!locked && !core.meInSeat()) {
            actions.add(DialogAction("上麦") { core.upSeat(component.lifecycleScope, LoginUserHolder.getUid(), seatOrder, null) })
        }
        actions.add(DialogAction(if (locked) "解锁麦位" else "锁定麦位") { changeSeatLock(seatOrder, if (locked) 0 else 1) })
        ActionSheetDialog(context).show(null, actions, emptyList(), "取消", null)
    }

    private fun changeSeatLock(seatOrder: Int, op: Int) {
        val roomId = DartsApi.getDartsNullable(RoomInfoApi::class.java)?.roomId ?: 0L
        disposables.add(
            HttpManager.getInstance().getApi(HdHostProvider.getInstance().host, ZensaTraApi::class.java)
                .changeSeatLock(roomId, seatOrder, op)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ rsp ->
                    Logger.info(TAG, "changeSeatLock $seatOrder op=$op rsp=$rsp")
                    if (!rsp.isSuccess) ToastUtil.showToast(rsp.msg ?: "操作失败")
                }, { e -> Logger.error(TAG, "changeSeatLock failed", e) })
        )
    }

    /** The hourly rank of the top flow button: the room's rank page at its hourly tab. */
    fun onZensaTraRankingHoursClickEvent(args: ZensaTraRankingHoursClickEvent) {
        val rankUrl = DartsApi.getDartsNullable(ZensaTraCore::class.java)?.heartWallRspByCache?.data?.rankUrl
        Logger.info(TAG, "onZensaTraRankingHoursClickEvent $rankUrl")
        if (rankUrl.isNullOrEmpty()) return
        val url = rankUrl + "?tabTitle=" + URLEncoder.encode(HOURS_TAB, "UTF-8")
        LoginChecker.verifyLogin {
            RoomWindowUtils.openWeb(url, WinType.Center.type, 0.3F)
        }
    }

    /** The KTV rank of the top flow button: the host's singing rank page. */
    fun onZensaTraKtvRankingClickEvent(args: ZensaTraKtvRankingClickEvent) {
        Logger.info(TAG, "onZensaTraKtvRankingClickEvent")
        EventCenter.getInstance().sendEvent(OpenLorsaLix())
    }

    /** An invitation to a seat: the popup that accepts or declines it. */
    fun onRoomReceiveInviteSeatEvent(event: RoomInviteUpSeatEvent) {
        Logger.info(TAG, "onRoomReceiveInviteSeatEvent")
        val activity = component.activity ?: return
        DialogLauncher.showDialog(activity, activity.supportFragmentManager,
            android.os.Bundle().apply { putSerializable("extra_bean", event.getInviteInfo()) },
            RoomInviteUpSeatDialogComponent::class.java, "RoomInviteUpSeatDialogComponent")
    }

    /** Taking a seat needs real-name verification: asks to go to it. */
    fun onZensaTraUpSeatRealNameEvent(event: ZensaTraUpSeatRealNameEvent) {
        Logger.info(TAG, "onZensaTraUpSeatRealNameEvent")
        val context = component.activity ?: return
        ActionSheetDialog(context).showOkCancelDialog(
            context.getString(R.string.title_real_name_auth_required_to_open_mic),
            context.getString(R.string.common_ok),
            context.getString(R.string.common_cancel),
            object : ConfirmDialogBase.ConfirmDialogCallback {
                override fun onCancel() {
                }

                override fun onOk() {
                    DartsApi.getDartsNullable(GameCardPhotoService::class.java)?.toRealNameAuth(context)
                }
            }
        )
    }

    companion object {
        private const val TAG = "ZensaTraCompatPresenter"
        private const val HOURS_TAB = "小时榜"
        private const val CHAT_DIALOG_TAG = "ElvoDexChatEmotionHalfDialog"
    }
}
