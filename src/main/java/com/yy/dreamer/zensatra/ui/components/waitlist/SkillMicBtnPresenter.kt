/*
 * Drives one TextView button whose text, colours and click action follow the current user's room
 * state. initView stores the view and the popup component, then starts watching state. State
 * changes that arrive before initView or after onRelease find no view and are ignored. On each
 * handled change the button is restyled and given a new click listener, which dismisses the popup,
 * leaves the seat, cancels the wait-list entry or requests a seat through ZensaTraCore.
 */
package com.yy.dreamer.zensatra.ui.components.waitlist

import android.view.View
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.yy.android.sniper.api.darts.DartsApi
import coroutine.request
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import skillcore.ZensaTraCore
import com.yy.dreamer.zensatra.userstate.UserState
import zensatra.userstate.UserStateWatcher
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.peiwan.baseui.DreamerBasePopupComponent
import com.yy.peiwan.baseui.widget.toast.ToastUtil

import kotlinx.coroutines.launch

class SkillMicBtnPresenter : UserStateWatcher() {

    private var view: TextView? = null

    private var fragment: DreamerBasePopupComponent? = null

    override fun isHandleManagerRoleState() = true

    override fun onRelease() {
        super.onRelease()
        view = null
        fragment = null
    }

    override fun onStateChange(state: UserState) {
        // With no stored view or no ZensaTraCore instance, the change is dropped and the button
        // keeps its previous look and listener.
        val view = view ?: return
        val zensaTraCore =
            DartsApi.getDartsNullable(ZensaTraCore::class.java) ?: return
        // The compere always gets a hidden button, whatever the state.
        if (zensaTraCore.meIsCompere()) {
            view.setVisibility(View.GONE)
            return
        }
        val listener: View.OnClickListener
        when (state) {
            UserState.NO_LOGIN -> {
                // If the popup component or its resources are missing, the appearance is left
                // unchanged, but the dismiss listener below is still installed.
                fragment?.also {
                    it.resources?.let { res ->
                        view.setVisibility(View.VISIBLE)
                        view.setText(res.getString(R.string.zensatra_no_login))
                        view.setTextColor(res.getColor(R.color.zensatra_black))
                        view.setBackground(res.getDrawable(R.drawable.zensatra_bg_white_round))
                    }
                }
                listener = View.OnClickListener { onDismissClick(view) }
            }
            // This branch returns before setOnClickListener, so the hidden view keeps its previous
            // listener.
            UserState.IS_MANAGER -> {
                view.setVisibility(View.GONE)
                return
            }
            UserState.IN_SEAT -> {
                fragment?.let {
                    it.resources?.let { res ->
                        view.setVisibility(View.VISIBLE)
                        view.setText(res.getString(R.string.zensatra_leave_seat))
                        view.setTextColor(res.getColor(R.color.zensatra_black))
                        view.setBackground(res.getDrawable(R.drawable.zensatra_bg_white_round))
                    }
                }
                listener = View.OnClickListener { onSeatClick(zensaTraCore, view) }
            }
            UserState.IN_WAIT_LIST -> {
                // Here, missing resources return before any listener is set, unlike the other
                // branches.
                val resources = fragment?.resources ?: return
                view.setVisibility(View.VISIBLE)
                view.setText("取消候场")
                view.setTextColor(resources.getColor(R.color.zensatra_white))
                view.setBackground(resources.getDrawable(R.drawable.zensatra_bg_orange_round))
                listener = View.OnClickListener { onCancelWaitClick(view, zensaTraCore) }
            }
            else -> {
                fragment?.let {
                    it.resources?.let { res ->
                        view.setVisibility(View.VISIBLE)
                        // Managers in seat mode 1 see the up-seat text when a seat is free and the
                        // seat-full text otherwise. In other modes they see the wait-list text.
                        // Non-managers see seat-full only in mode 2 with no free seat.
                        val text = if (zensaTraCore.meIsManager()) {
                            when (zensaTraCore.getSeatMode()) {
                                1 -> {
                                    if (zensaTraCore.hasEmptySeat()) {
                                        res.getString(R.string.zensatra_come_gt_up_seat)
                                    } else {
                                        res.getString(R.string.zensatra_seat_full)
                                    }
                                }
                                else -> res.getString(R.string.zensatra_come_gt_wait_list)
                            }
                        } else {
                            when (zensaTraCore.getSeatMode()) {
                                2 -> {
                                    if (zensaTraCore.hasEmptySeat()) {
                                        res.getString(R.string.zensatra_come_gt_wait_list)
                                    } else {
                                        res.getString(R.string.zensatra_seat_full)
                                    }
                                }
                                else -> res.getString(R.string.zensatra_come_gt_wait_list)
                            }
                        }
                        view.setText(text)
                        view.setTextColor(res.getColor(R.color.dreamer_802D6C))
                        view.setBackground(res.getDrawable(R.drawable.zensatra_bg_pink_round))
                    }
                }
                // Every label chosen above leads to the same up-to-seat action.
                listener = View.OnClickListener { onUpToSeatClick(zensaTraCore) }
            }
        }
        view.setOnClickListener(listener)
    }

    private fun onDismissClick(view: View) {
        fragment?.dismissAllowingStateLoss()
    }

    /**
     * 下麦
     */
    private fun onSeatClick(zensaTraCore: ZensaTraCore, view: View) {
        // Both seat actions run in the popup component's lifecycle scope, so nothing happens once
        // the popup component is gone.
        fragment?.lifecycleScope?.let {
            zensaTraCore.leaveSeat(it)
        }
    }

    /**
     * 离开候麦区/取消候场
     */
    private fun onCancelWaitClick(view: TextView, zensaTraCore: ZensaTraCore) {
        fragment?.lifecycleScope?.launch {
            // Removes the logged-in uid from the wait list. A toast appears only on success,
            // showing rsp.msg or, if that is null, the button's current text with a fixed prefix.
            val rsp = request {
                zensaTraCore.removeUserInWaitList(LoginUserHolder.getUid())
            }
            if (rsp?.isSuccess == true) {
                ToastUtil.show(rsp.msg ?: "已${view.text}")
            }
        }
    }

    /**
     * 申请上麦
     */
    private fun onUpToSeatClick(zensaTraCore: ZensaTraCore) {
        fragment?.lifecycleScope?.let {
            zensaTraCore.selfUpToSeat(it, null)
        }
    }

    fun initView(view: TextView, frag: DreamerBasePopupComponent) {
        // Both references are set before watchStateChange, because any state callback reads them.
        this.view = view
        this.fragment = frag
        watchStateChange()
    }

}
