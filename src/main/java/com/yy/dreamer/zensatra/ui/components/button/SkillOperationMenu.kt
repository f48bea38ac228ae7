/*
 * Keeps a seat-related voice-room menu entry in step with the user's seat state, setting its icon,
 * label and click behavior. onCreate starts the power helper and subscribes to seat-list,
 * wait-list and manager-role streams and to event-bus events. Each of these calls
 * handleStateChange, which reads ZensaTraCore to choose a UserStateNew and hands it to
 * onStateChange. onStateChange writes icon and label into the shared MenuInfo, notifies the
 * registered listener, stores a new clickAction and posts a MicStatusEvent. onClick runs whichever
 * clickAction is current, and onDestroy disposes every subscription and drops the callbacks.
 */
package com.yy.dreamer.zensatra.ui.components.button

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import menuaction.ActionCallback
import menuaction.BaseMenuAction
import com.chad.library.adapter.base.BaseQuickAdapter
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.core.auth.LoginChecker
import com.yy.dreamer.bottomsheet.model.MenuInfo
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.core.ZensaTraFunApi
import com.yy.dreamer.zensatra.ui.components.waitlist.SkillWaitListComponent
import com.yy.dreamer.zensatra.userstate.UserStateNew
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.api.IChannelSeltaDexApi
import com.yy.mobile.plugin.fennero.core.media.MicOpenerFactory
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons.mic.state.ChannelStateHolder
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons.mic.state.PowerStateItem
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons.mic.tracker.EffectSeatInfo
import com.yy.mobile.plugin.fennero.ui.presenter.bottom.RoomOpenMicHelper
import com.yy.mobile.util.log.Logger
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import com.yy.mobile.ylink.bridge.CoreApiManager
import com.yy.peiwan.util.DialogLauncher
import servicelocator.ServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.GlobalScope
import micstate.MicOpenedEvent
import mic.MicService
import micstate.MicStateInfoEventArgs
import roomevent.MicStatusEvent
import roomevent.RoomOpenMicEventArgs
import skillcore.ZensaTraCore

// 上座设置
class SkillOperationMenu : BaseMenuAction(), ChannelStateHolder {
    companion object {
        /**
         * Log tag used by every Logger call in this class.
         */
        private const val TAG = "SkillOperationButton"
    }

    /**
     * Receives this object as its ChannelStateHolder; onStateChange reads its hasPower, and its
     * onCreate and onDestroy run inside this menu's own lifecycle methods.
     */
    private val powerHelper = EffectSeatInfo(this)
    /**
     * Holds every subscription made in watchStateChange and registMicStateInfoEvent, so onRelease
     * can stop them all at once.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Set by listenerMenuInfo and invoked by updateIcon with the updated MenuInfo; null until a
     * listener is registered.
     */
    private var menuInfoListener: ((MenuInfo?) -> Unit)? = null

    init {
        Logger.info(TAG, "init")
        // Starts with an empty MenuInfo so updateIcon has an object to write the icon and label
        // into.
        this.data = MenuInfo()
    }

    /**
     * Replaced on every onStateChange; while it is still null, onClick only reports the click as
     * finished.
     */
    private var clickAction: ((Context?, FragmentManager, ActionCallback?) -> Unit)? = null

    /**
     * Returns without changing anything while ZensaTraCore is unavailable.
     */
    private fun handleStateChange() {
        val core = DartsApi.getDartsNullable(ZensaTraCore::class.java) ?: return
        val meIsManager: Boolean = core.meIsManager()
        val meInSeatWaitList: Boolean = core.meInSeatWaitList()
        val meInSeat: Boolean = core.meInSeat()
        Logger.debug(
            TAG,
            "handleStateChange meIsManager=$meIsManager" +
                    ", meInSeatWaitList=$meInSeatWaitList" +
                    ", meInSeat=$meInSeat" +
                    ", mHasPower=${powerHelper.hasPower()}"
        )
        // Being in a seat wins over everything else; the wait-list state applies only to
        // non-managers. For example, meInSeat=false, meInSeatWaitList=true, meIsManager=true falls
        // through to UP_TO_SEAT.
        val state = when {
            meInSeat -> UserStateNew.MIC_STATUS
            meInSeatWaitList && meIsManager.not() -> UserStateNew.IN_WAIT_LIST
            else -> UserStateNew.UP_TO_SEAT
        }
        onStateChange(state)
    }

    /**
     * clear() disposes the subscriptions but leaves the container reusable; nulling the lambdas
     * releases the UI callbacks they capture.
     */
    private fun onRelease() {
        disposables.clear()
        clickAction = null
        menuInfoListener = null
    }

    private fun onStateChange(usn: UserStateNew) {
        // Without the core, the method returns before anything changes, so icon, label and
        // clickAction keep their previous values. The captured core is reused later by
        // selfUpToSeat.
        val dartsNullable = DartsApi.getDartsNullable(ZensaTraCore::class.java) ?: return
        // A missing MicService counts as a closed mic.
        val openMic =
            DartsApi.getDartsNullable(MicService::class.java)?.isOpenMic ?: false
        // meInSeat is read from the core again here, independently of the value handleStateChange
        // used to pick the state.
        val meInSeat: Boolean = DartsApi.getDartsNullable(ZensaTraCore::class.java)?.meInSeat() ?: false
        val hasPower = powerHelper.hasPower()
        Logger.debug(
            TAG,
            "onStateChange =$usn  mHasPower=" + hasPower + " isOpenMic=" + openMic + " "
        )
        when (usn) {
            UserStateNew.MIC_STATUS -> {

                updateIcon(R.drawable.drbase_ic_seat_yes, "上座设置")
                // Opens the seat settings component with an empty Bundle; the callback reports
                // success even when context is null and nothing is shown.
                clickAction = { context, manger, actionCallback ->
                    run {
                        if (context != null) {
                            val iChannelSeltaDexApi: IChannelSeltaDexApi? =
                                CoreApiManager.getInstance().getApi(IChannelSeltaDexApi::class.java)
                            iChannelSeltaDexApi?.showSeltaDexComponent(context, manger, Bundle())
                        }
                        actionCallback?.onClickFinished(true)
                    }
                }
            }

            UserStateNew.IN_WAIT_LIST -> {
                updateIcon(1057292520, "候场中")
                // Shows SkillWaitListComponent through DialogLauncher, using the class name as its
                // tag.
                clickAction = { context, manger, actionCallback ->
                    run {
                        if (context != null) {
                            DialogLauncher.showComponent(
                                context, manger, SkillWaitListComponent::class.java, "SkillWaitListComponent"
                            )
                        }
                        actionCallback?.onClickFinished(true)
                    }
                }
            }

            UserStateNew.UP_TO_SEAT -> {
                // The label depends on meInSeat and on ZensaTraFunApi support; a missing
                // ZensaTraFunApi yields false through the == true comparison.
                if (meInSeat) {
                    val isSupportOpenCloseMic =
                        DartsApi.getDartsNullable(ZensaTraFunApi::class.java)
                            ?.isSupportOpenCloseMic() == true
                    if (isSupportOpenCloseMic) {
                        updateIcon(R.drawable.drbase_ic_seat_yes, "上座设置")
                    } else {
                        updateIcon(R.drawable.drbase_ic_seat_no, "申请上座")
                    }
                } else {
                    updateIcon(R.drawable.drbase_ic_seat_no, "申请上座")
                }
                clickAction = { context, manger, actionCallback ->
                    run {
                        // The body runs under loginGuard. meInSeat is the value captured when the
                        // state last changed, not re-read at click time.
                        LoginChecker.loginGuard {
                            if (meInSeat) {
                                if (context != null) {
                                    val iChannelSeltaDexApi: IChannelSeltaDexApi? =
                                        CoreApiManager.getInstance()
                                            .getApi(IChannelSeltaDexApi::class.java)
                                    iChannelSeltaDexApi?.showSeltaDexComponent(
                                        context, manger, Bundle()
                                    )
                                }
                                actionCallback?.onClickFinished(true)
                            } else {
                                // Requests a seat in GlobalScope and reports the click finished
                                // right away, without waiting for the request's result.
                                dartsNullable.selfUpToSeat(GlobalScope, null)
                                actionCallback?.onClickFinished(true)
                            }
                        }
                    }
                }
            }
        }
        // Four outcomes are possible: not logged in, logged in but not seated, seated with both
        // power and open mic (open), and any other seated case (closed). For example, seated with
        // openMic=true but hasPower=false posts onSeatCloseMic.
        if (LoginUserHolder.isMyselfLogin()) {
            if (meInSeat) {
                if (hasPower && openMic) EventCenter.getInstance()
                    .post(MicStatusEvent(MicStatusEvent.Status.onSeatOpenMic()))
                else EventCenter.getInstance()
                    .post(MicStatusEvent(MicStatusEvent.Status.onSeatCloseMic()))
            } else {
                EventCenter.getInstance().post(MicStatusEvent(MicStatusEvent.Status.notOnSeat()))
            }
        } else EventCenter.getInstance()
            .post(MicStatusEvent(MicStatusEvent.Status.notLoggedIn()))
    }

    private fun registMicStateInfoEvent() {
        // All three event-bus streams are delivered on the main thread. The first two recompute
        // the state; the third only shows the open-mic prompt.
        disposables.add(
            EventCenter.getInstance().observe(MicStateInfoEventArgs::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    Logger.debug(
                        TAG,
                        "registMicStateInfoEvent args=" + it.args
                    )
                    handleStateChange()
                }
        )
        disposables.add(
            EventCenter.getInstance().observe(MicOpenedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    Logger.debug(TAG, "ChannelZensaTraMuteArgs ")
                    handleStateChange()
                }
        )
        disposables.add(
            EventCenter.getInstance().observe(RoomOpenMicEventArgs::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    Logger.debug(TAG, "RoomOpenMicEventArgs ")
                    // A new RoomOpenMicHelper is created for every event.
                    RoomOpenMicHelper().showOpenMic()

                }
        )
    }

    /**
     * Runs on a task thread; handleStateChange and the menu listener are then called on the main
     * thread. When power is off, mic publishing is closed before the state is recomputed.
     */
    override fun onUpdatePowerBy(item: PowerStateItem) {
        YYTaskExecutor.runOnTaskThread {
            if (!item.isPowerOn) {
                ServiceLocator.getCore(MicOpenerFactory::class.java).create().closeMicPublish()
            }
            AndroidSchedulers.mainThread().scheduleDirect { handleStateChange() }
        }
    }

    /**
     * Mutates the shared data object in place and then passes that same instance to the listener,
     * if one is set.
     */
    private fun updateIcon(resId:Int,menuName:String){
        data?.resId = resId
        data?.menuName = menuName
        menuInfoListener?.invoke(data)
    }

    private fun watchStateChange() {
        val dartsNullable = DartsApi.getDartsNullable(ZensaTraCore::class.java)
        // Each stream subscribes on the io scheduler and delivers on the main thread. If the core
        // is missing at this point, no subscription is made and later seat changes do not refresh
        // the menu.
        dartsNullable?.watchSeatWaitListChange()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.let {
                disposables.add(it.subscribe {
                    Logger.info(TAG, "watchSeatWaitListChange")
                    handleStateChange()
                })
            }
        // The core is fetched again for each stream rather than reusing the earlier lookup.
        val dartsNullable1 = DartsApi.getDartsNullable(ZensaTraCore::class.java)
        dartsNullable1?.watchSeatListInfoChange()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.let {
                disposables.add(it.subscribe {
                    Logger.info(TAG, "watchSeatListChange")
                    handleStateChange()
                })
            }

        //是否处理管理员身份变化
        if (isManagerRoleStateHandled()) {
            // Runs every time, because isManagerRoleStateHandled returns true.
            val dartsNullable2 = DartsApi.getDartsNullable(ZensaTraCore::class.java)
            dartsNullable2?.watchManagerRoleChangeChange()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.let {
                    disposables.add(it.subscribe {
                        Logger.info(TAG, "watchManagerRoleChangeChange")
                        handleStateChange()
                    })
                }
        }
        // Computes the initial state straight away, so the menu is correct before any stream
        // emits.
        handleStateChange()
    }

    //是否处理管理员身份变化
    private fun isManagerRoleStateHandled() = true

    override fun listenerMenuInfo(
        baseQuickAdapter: BaseQuickAdapter<*, *>?,
        transform: ((MenuInfo?) -> Unit)?
    ) {
        // Only the transform is kept; the adapter argument is not used.
        menuInfoListener = transform
    }

    override fun onClick(
        context: Context?,
        fragmentManager: FragmentManager,
        callback: ActionCallback
    ) {
        // Before the first state computation, a click only reports success.
        if (clickAction == null) {
            callback.onClickFinished(true)
        } else {
            clickAction?.invoke(context, fragmentManager, callback)
        }
    }

    override fun onCreate() {
        super.onCreate()
        Logger.debug(TAG, "onCreate")
        // The power helper is started before watchStateChange, so the initial handleStateChange
        // already reads it through hasPower.
        powerHelper.onCreate()
        watchStateChange()
        registMicStateInfoEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info(TAG, "onDestroy")
        // The power helper is stopped first, then onRelease disposes the subscriptions and drops
        // the listener and click action.
        powerHelper.onDestroy()
        onRelease()
    }
}
