/*
 * Drives one seat-control button from the user's derived seat state. initView stores the view and
 * fragment and then starts the parent watcher, which pushes each new state into onStateChange on
 * the main thread. Each state sets the button's label, icon and badge and binds a matching click
 * action, such as login, leaving or taking a seat, or opening a dialog. The compere never sees the
 * button. onRelease drops the view and fragment together with the subscriptions, so clicks that
 * fire after release do nothing.
 */
package zensatra.presenter

import skillcore.ZensaTraCore as SkillRoomCore
import servicelocator.ServiceLocator
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.baseroom.common.centercontrol.UserCenterControlComponent
import com.yy.dreamer.zensatra.ui.components.waitlist.SkillWaitListComponent
import com.yy.dreamer.zensatra.userstate.UserState
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.ui.widget.OperaControlModel
import com.yy.mobile.plugin.fennero.ui.widget.UserOperaControlView
import com.yy.mobile.ylink.bridge.coreapi.DreamerNavigationUtilApi
import com.yy.peiwan.util.DialogLauncher
import zensatra.userstate.UserStateWatcher

class SkillOperaControlPresenter : UserStateWatcher() {

    private var view: UserOperaControlView? = null
    private var fragment: Fragment? = null

    /**
     * Returning true makes the watcher also subscribe to manager-role changes and check the
     * manager state before every other state.
     */
    override fun isHandleManagerRoleState(): Boolean {
        return true
    }

    /**
     * The parent's subscriptions are cleared first, then the view and fragment are dropped, so
     * later callbacks and clicks stop early.
     */
    override fun onRelease() {
        super.onRelease()
        view = null
        fragment = null
    }

    /**
     * The view must be stored before watchStateChange runs, because that call pushes the current
     * state at once and onStateChange returns early without a view.
     */
    fun initView(view: UserOperaControlView, frag: Fragment) {
        this.view = view
        this.fragment = frag

        watchStateChange()
    }

    override fun onStateChange(state: UserState) {
        // Without a view or a core instance nothing is changed.
        val view = this.view ?: return
        val core = DartsApi.getDartsNullable(SkillRoomCore::class.java) ?: return
        // The compere check runs before the state switch, so it hides the button even for the
        // manager or seated states.
        if (core.meIsCompere()) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE

        // Each branch calls setup as a side effect, and its last expression becomes the listener
        // passed here.
        view.setOnClickListener(
            when (state) {
                UserState.NO_LOGIN -> {
                    view.setup(
                        OperaControlModel(
                            text = "上座",
                            iconId = R.drawable.icon_app_default,
                            textColor = ContextCompat.getColor(
                                view.context,
                                R.color.white
                            )
                        )
                    )
                    // When the user is not logged in, clicking opens the login screen.
                    View.OnClickListener {
                        ServiceLocator.get(DreamerNavigationUtilApi::class.java).toLogin(view.context, false, false)
                    }
                }

                UserState.IN_SEAT -> {
                    view.setup(
                        OperaControlModel(
                            text = "下座",
                            iconId = R.drawable.icon_operation_down,
                            textColor = ContextCompat.getColor(
                                view.context,
                                R.color.white
                            )
                        )
                    )
                    View.OnClickListener {
                        // The scope is read at click time, so a click after onRelease is ignored.
                        val scope = fragment?.lifecycleScope ?: return@OnClickListener
                        core.selfLeaveSeat(scope)
                    }
                }

                // The manager badge shows how many users are cached as waiting; three waiting
                // users give a prompt of 3.
                UserState.IS_MANAGER -> {
                    view.setup(
                        OperaControlModel(
                            text = view.context.resources.getString(R.string.control_center),
                            iconId = R.drawable.icon_operation_manager,
                            textColor = ContextCompat.getColor(
                                view.context,
                                R.color.white
                            ),
                            prompt = core.cacheWaitUserList.size
                        )
                    )
                    // Opens the center-control dialog on the fragment's activity, using the string
                    // as its tag.
                    View.OnClickListener {
                        val activity = fragment?.activity ?: return@OnClickListener
                        DialogLauncher.show(
                            activity,
                            activity.supportFragmentManager,
                            UserCenterControlComponent::class.java,
                            "UserCenterControlComponent",
                        )
                    }
                }

                UserState.IN_WAIT_LIST -> {
                    // 1-based position of the current user in the wait list, 0 if absent
                    val uid = LoginUserHolder.currentUid().toString()
                    // Uids are compared as strings, so the login uid is converted first; a user at
                    // index 2 gets a prompt of 3, and a missing one gets -1, which is shown as 0.
                    val position = core.cacheWaitUserList.indexOfFirst { it.uid == uid }
                    view.setup(
                        OperaControlModel(
                            text = "候场中",
                            iconId = R.drawable.icon_operation_wait,
                            textColor = ContextCompat.getColor(
                                view.context,
                                R.color.white
                            ),
                            prompt = if (position >= 0) position + 1 else 0
                        )
                    )
                    // A waiting user's click opens the wait-list dialog instead of any seat
                    // action.
                    View.OnClickListener {
                        val activity = fragment?.activity ?: return@OnClickListener
                        DialogLauncher.show(
                            activity,
                            activity.supportFragmentManager,
                            SkillWaitListComponent::class.java,
                            "SkillWaitListComponent",
                        )
                    }
                }

                UserState.DEF_UP_TO_SEAT -> {
                    view.setup(
                        OperaControlModel(
                            text = "上座",
                            iconId = R.drawable.icon_operation_up,
                            textColor = ContextCompat.getColor(
                                view.context,
                                R.color.white
                            )
                        )
                    )
                    View.OnClickListener {
                        val scope = fragment?.lifecycleScope ?: return@OnClickListener
                        // The request runs in the fragment's lifecycleScope, so it is cancelled
                        // when the fragment is destroyed.
                        core.selfUpToSeat(scope, null)
                    }
                }

                else -> {
                    // Any other state returns before setOnClickListener is reached, so the
                    // previous model and listener stay in place while the button has already been
                    // made visible.
                    return
                }
            }
        )
    }
}
