/*
 * Drives a bottom-bar button that shows the user's seat state in a voice room and changes its icon
 * and click action to match. Seat-list, wait-list and manager-role streams from ZensaTraCore, plus
 * mic events from EventCenter, all lead to handleStateChange. That method reads the seat,
 * wait-list, manager and mic-power flags and picks a UserStateNew. onStateChange then sets the
 * icon, binds a click listener and broadcasts a MicStatusEvent. All subscriptions share one
 * CompositeDisposable, which is filled in onAttachedToWindow and cleared on detach, so the view
 * can be attached again.
 */
package com.yy.dreamer.zensatra.ui.components.button

import activityutil.ActivityUnwrapper
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.core.auth.LoginChecker
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.zensatra.core.ZensaTraFunApi
import com.yy.dreamer.zensatra.ui.components.waitlist.SkillWaitListComponent
import com.yy.dreamer.zensatra.userstate.UserStateNew
import com.yy.mobile.EventCenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.api.IChannelSeltaDexApi
import com.yy.mobile.plugin.fennero.core.media.IMicControlCenterCreator
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.base.ChannelBottomButtonBase
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons.mic.state.ChannelStateHolder
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons.mic.state.PowerStateItem
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons.mic.tracker.EffectSeatInfo
import com.yy.mobile.plugin.fennero.ui.presenter.bottom.RoomOpenMicHelper
import com.yy.mobile.util.log.Logger
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import com.yy.mobile.ylink.bridge.CoreApiManager
import com.yy.peiwan.util.DialogLauncher
import corelocator.ServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmOverloads
import kotlinx.coroutines.CoroutineScope
import roomevent.MicStatusEvent
import micevent.RoomOpenMicEventArgs
import micservice.MicService
import micstateevent.MicStateInfoEventArgs
import skillcore.ZensaTraCore
import skillroomevent.MicOpenedEvent
import zensatra.userstate.UserStateListener

/**
 * 技能房底部上麦/麦位操作按钮
 */
@Deprecated("已下线")
class SkillOperationButton @JvmOverloads constructor(
    var mainScope: CoroutineScope,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ChannelBottomButtonBase(context, attrs, defStyleAttr), UserStateListener, ChannelStateHolder {

    /**
     * Built with this button as its ChannelStateHolder; its hasPower() is the mic-power flag that
     * both state methods read.
     */
    private val micStateTracker = EffectSeatInfo(this)

    /**
     * Holds every Rx subscription this view opens; onRelease clears it, and CompositeDisposable
     * stays usable after clear, so a later attach can add to it again.
     */
    private val disposables = CompositeDisposable()

    init {
        Logger.info(TAG, "init")
    }

    /**
     * A null buttonImageView turns this into a no-op instead of a crash.
     */
    private fun setBtnIcon(@DrawableRes resId: Int) {
        buttonImageView?.setImageResource(resId)
    }

    //监听排麦状态变化
    private fun registMicStateInfoEvent() {
        // Each subscription switches to the main thread before handling, because handleStateChange
        // ends in view updates.
        val disposable = EventCenter.getInstance().observeEvent(MicStateInfoEventArgs::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe { args: MicStateInfoEventArgs ->
                Logger.debug(
                    TAG,
                    "registMicStateInfoEvent args=${args.info}"
                )
                handleStateChange()
            }
        disposables.add(disposable)

        val disposable2 = EventCenter.getInstance().observeEvent(MicOpenedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe { args: MicOpenedEvent ->
                Logger.debug(TAG, "ChannelZensaTraMuteArgs ")
                handleStateChange()
            }
        disposables.add(disposable2)

        // Unlike the other two events, this one opens the room mic through a fresh
        // RoomOpenMicHelper and does not recompute the button state.
        val disposable3 = EventCenter.getInstance().observeEvent(RoomOpenMicEventArgs::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe { args: RoomOpenMicEventArgs ->
                Logger.debug(TAG, "RoomOpenMicEventArgs ")
                RoomOpenMicHelper().openRoomMic()
            }
        disposables.add(disposable3)
    }

    override fun onButtonClick() {
        Logger.info(TAG, "onClick")
    }

    /**
     * Example: open/close-mic supported, no power, in the wait list and not a manager gives
     * IN_WAIT_LIST; the same user as a manager gives UP_TO_SEAT; any user with power gives
     * MIC_STATUS.
     */
    override fun handleStateChange() {
        // Without ZensaTraCore nothing is recomputed, and the icon and click action stay as they
        // were.
        val micService = DartsApi.getDartsNullable(ZensaTraCore::class.java) ?: return
        val isManager = micService.meIsManager()
        val isWaitListUser = micService.meInSeatWaitList()
        val isOnSeat = micService.meInSeat()
        // Read from the tracker, not from ZensaTraCore, so it can differ from the seat flag above.
        val hasPower = micStateTracker.hasPower()
        Logger.debug(
            TAG,
            "handleStateChange meIsManager=${isManager} meInSeatWaitList=${isWaitListUser} meInSeat=${isOnSeat}"
        )
        val funApi = DartsApi.getDartsNullable(ZensaTraFunApi::class.java)
        // With open/close-mic support, the state follows mic power rather than seat membership; a
        // missing ZensaTraFunApi falls back to the seat-based branch below.
        val nowState = if (funApi?.isSupportOpenCloseMic() == true) {
            if (!hasPower) {
                if (isWaitListUser && !isManager) {
                    UserStateNew.IN_WAIT_LIST
                } else {
                    UserStateNew.UP_TO_SEAT
                }
            } else {
                UserStateNew.MIC_STATUS
            }
        } else {
            if (!isOnSeat) {
                if (isWaitListUser && !isManager) {
                    UserStateNew.IN_WAIT_LIST
                } else {
                    UserStateNew.UP_TO_SEAT
                }
            } else {
                UserStateNew.MIC_STATUS
            }
        }
        // Called on every recompute, even if the state is unchanged, so the icon, listener and
        // broadcast event are refreshed each time.
        onStateChange(nowState)
    }


    /**
     * Returning true makes watchSateChange also subscribe to manager-role changes.
     */
    override fun isHandleManagerRoleState(): Boolean {
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger.info(TAG, "onAttachedToWindow")
        // The watchers come before the event registration and tracker start, and watchSateChange
        // ends with one immediate handleStateChange call, so the first icon is drawn from the
        // current state.
        watchSateChange()
        registMicStateInfoEvent()
        micStateTracker.onCreate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.info(TAG, "onDetachedFromWindow")
        // The tracker is stopped before the subscriptions are cleared, which reverses the start-up
        // order in onAttachedToWindow.
        micStateTracker.onDestroy()
        onRelease()
    }

    override fun onRelease() {
        disposables.clear()
    }

    override fun onStateChange(state: UserStateNew) {
        // Without ZensaTraCore nothing is updated, not even the broadcast MicStatusEvent.
        val micService = DartsApi.getDartsNullable(ZensaTraCore::class.java) ?: return
        // A missing MicService counts as the mic being closed.
        val isOpenMicState = DartsApi.getDartsNullable(MicService::class.java)?.isOpenMic() ?: false
        val isOnSeat = DartsApi.getDartsNullable(ZensaTraCore::class.java)?.meInSeat() ?: false
        val hasMicPower = micStateTracker.hasPower()
        Logger.debug(
            TAG, "onStateChange =$state  mHasPower=$hasMicPower isOpenMic=$isOpenMicState "
        )
        when (state) {
            UserStateNew.IN_WAIT_LIST -> {
                setBtnIcon(R.drawable.drbase_ic_up_seat_wait)
                // setOnClickListener replaces any listener from an earlier state, so only the
                // action for the current state stays bound.
                setOnClickListener {
                    // If the context does not unwrap to an activity, the tap does nothing.
                    val activity = ActivityUnwrapper.getActivity(context) ?: return@setOnClickListener
                    DialogLauncher.show(
                        activity,
                        activity.supportFragmentManager,
                        SkillWaitListComponent::class.java,
                        "SkillWaitListComponent"
                    )
                }
            }
            UserStateNew.UP_TO_SEAT -> {
                // In UP_TO_SEAT, a user already seated with open/close-mic support gets the
                // disabled-mic icon; everyone else gets the go-on-seat icon.
                val resId =
                    if (isOnSeat && DartsApi.getDartsNullable(ZensaTraFunApi::class.java)
                            .isSupportOpenCloseMic()
                    ) {
                        R.drawable.drbase_ic_mic_diabled
                    } else {
                        R.drawable.drbase_ic_up_seat
                    }
                setBtnIcon(resId)
                setOnClickListener {
                    // The tap action runs only through LoginChecker. isOnSeat is captured when the
                    // listener is bound, so a tap uses the state from the last recompute.
                    LoginChecker.checkLogin {
                        if (isOnSeat) {
                            val activity =
                                ActivityUnwrapper.getActivity(context) ?: return@checkLogin
                            val seltaDexApi = CoreApiManager.getInstance()
                                .getApi<IChannelSeltaDexApi>(IChannelSeltaDexApi::class.java)
                            seltaDexApi?.showSeltaDexComponent(
                                activity, activity.supportFragmentManager, Bundle()
                            )
                        } else {
                            // Passing mainScope ties the seat request to the coroutine scope given
                            // to the constructor.
                            micService.selfUpToSeat(mainScope, null)
                        }
                    }
                }
            }
            UserStateNew.MIC_STATUS -> {
                // With open/close-mic support the icon shows the mic as live only when power and
                // the MicService open flag are both true; without that support it shows
                // go-off-seat.
                val imgRes =
                    if (DartsApi.getDartsNullable(ZensaTraFunApi::class.java)
                            ?.isSupportOpenCloseMic() == true
                    ) {
                        if (hasMicPower && isOpenMicState) {
                            R.drawable.drbase_ic_mic
                        } else {
                            R.drawable.drbase_ic_mic_diabled
                        }
                    } else {
                        R.drawable.drbase_ic_down_seat
                    }
                setBtnIcon(imgRes)
                setOnClickListener {
                    val activity = ActivityUnwrapper.getActivity(context) ?: return@setOnClickListener
                    val seltaDexApi = CoreApiManager.getInstance()
                        .getApi<IChannelSeltaDexApi>(IChannelSeltaDexApi::class.java)
                    seltaDexApi?.showSeltaDexComponent(
                        activity, activity.supportFragmentManager, Bundle()
                    )
                }
            }
            else -> Unit
        }
        // Example: logged in, seated, with power and the mic open sends micOpen; seated without
        // power sends onSeat; not seated sends offSeat; logged out always sends noPermission.
        if (LoginUserHolder.isLogin()) {
            if (isOnSeat) {
                if (hasMicPower && isOpenMicState) {
                    EventCenter.getInstance()
                        .sendEvent(MicStatusEvent(MicStatusEvent.Status.micOpen()))
                } else {
                    EventCenter.getInstance()
                        .sendEvent(MicStatusEvent(MicStatusEvent.Status.onSeat()))
                }
            } else {
                EventCenter.getInstance()
                    .sendEvent(MicStatusEvent(MicStatusEvent.Status.offSeat()))
            }
        } else {
            EventCenter.getInstance().sendEvent(MicStatusEvent(MicStatusEvent.Status.noPermission()))
        }
    }

    /**
     * Runs whenever power changes. When power is lost, mic publishing is closed first, then the
     * button is recomputed.
     */
    override fun onUpdatePowerBy(element: PowerStateItem) {
        // The close call goes to YYTaskExecutor, while the recompute is posted to the Android main
        // thread because it changes the view.
        YYTaskExecutor.executeTask {
            if (!element.hasPower()) {
                //有权变无权时
                ServiceLocator.getCore(IMicControlCenterCreator::class.java).getOpener()
                    .closeMicPublish()
            }
            AndroidSchedulers.mainThread().scheduleDirect { handleStateChange() }
        }
    }

    /**
     * All three watchers subscribe on the io scheduler and deliver on the main thread, and each
     * one simply triggers a full recompute.
     */
    override fun watchSateChange() {
        //监听排麦列表变化
        val seatWaitListChange = DartsApi.getDartsNullable(ZensaTraCore::class.java)
            ?.watchSeatWaitListChange()?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribe {
                Logger.info(TAG, "watchSeatWaitListChange")
                handleStateChange()
            }
        // Each watcher is added only when ZensaTraCore exists, so with it absent no list or role
        // changes are observed.
        seatWaitListChange?.let { disposables.add(it) }

        //监听麦上成员列表变化
        val seatInfoChange = DartsApi.getDartsNullable(ZensaTraCore::class.java)
            ?.watchSeatListInfoChange()?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribe {
                Logger.info(TAG, "watchSeatListChange")
                handleStateChange()
            }

        seatInfoChange?.let { disposables.add(it) }
        //管理权限变化
        if (isHandleManagerRoleState()) {
            val roleChange = DartsApi.getDartsNullable(ZensaTraCore::class.java)
                ?.watchManagerRoleChangeChange()?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe {
                    Logger.info(TAG, "watchManagerRoleChangeChange")
                    handleStateChange()
                }
            roleChange?.let { disposables.add(it) }
        }

        // The streams may not emit right away, so this call sets the button from the current
        // state.
        handleStateChange()
    }

    companion object {
        /**
         * Log tag shared by every Logger call in this class.
         */
        private const val TAG = "SkillOperationButton"
    }

}
