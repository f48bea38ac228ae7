/*
 * Turns the core's seat-list and wait-list change streams, and optionally its manager-role stream,
 * into one derived UserState for subclasses. watchStateChange subscribes on the io scheduler and
 * delivers on the main thread. Each event re-derives the state from the core instead of reading
 * the event value, and one state is pushed straight away. All subscriptions share one
 * CompositeDisposable, which onRelease clears.
 */
package zensatra.userstate

import skillcore.ZensaTraCore
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.zensatra.userstate.UserState
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.util.log.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

abstract class UserStateWatcher {

    private val logTag = "UserStateWatcher"
    /**
     * clear() keeps the container usable, so watchStateChange can subscribe again after onRelease.
     */
    private val disposables = CompositeDisposable()

    abstract fun onStateChange(state: UserState)

    protected open fun watchStateChange() {
        // If no core instance is available, the null-safe chain skips this subscription without
        // any error.
        DartsApi.getDartsNullable(ZensaTraCore::class.java)?.watchSeatWaitListChange()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe {
                Logger.log(logTag, "watchSeatWaitListChange")
                handleStateChange()
            }
            ?.let { disposables.add(it) }

        DartsApi.getDartsNullable(ZensaTraCore::class.java)?.watchSeatListInfoChange()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe {
                Logger.log(logTag, "watchSeatListChange")
                handleStateChange()
            }?.let { disposables.add(it) }

        if (isHandleManagerRoleState()) {
            DartsApi.getDartsNullable(ZensaTraCore::class.java)?.watchManagerRoleChangeChange()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe {
                    Logger.log(logTag, "watchManagerRoleChangeChange")
                    handleStateChange()
                }?.let { disposables.add(it) }
        }

        // This first computation gives subclasses a state before any change event arrives.
        handleStateChange()
    }

    protected open fun isHandleManagerRoleState(): Boolean {
        return false
    }

    /**
     * States are checked in a fixed order: manager (only when enabled), then not logged in,
     * seated, waiting and finally the default; a user both seated and listed as waiting gets
     * IN_SEAT.
     */
    private fun handleStateChange() {
        val core = DartsApi.getDartsNullable(ZensaTraCore::class.java) ?: return
        // When enabled, a manager gets IS_MANAGER whatever the login or seat state.
        if (isHandleManagerRoleState() && core.meIsManager()) {
            onStateChange(UserState.IS_MANAGER)
            return
        }
        onStateChange(
            when {
                !LoginUserHolder.isLogin() -> {
                    UserState.NO_LOGIN
                }

                core.meInSeat() -> {
                    UserState.IN_SEAT
                }

                core.meInSeatWaitList() -> {
                    UserState.IN_WAIT_LIST
                }

                else -> {
                    UserState.DEF_UP_TO_SEAT
                }
            }
        )
    }

    open fun onRelease() {
        disposables.clear()
    }
}
