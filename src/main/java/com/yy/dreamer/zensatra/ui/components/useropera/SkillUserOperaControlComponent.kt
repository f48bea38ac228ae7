/*
 * Hosts a UserOperaControlView in a room component and hands it to a SkillOperaControlPresenter,
 * which drives its behaviour. The layout is inflated in onCreateView, and the view is then looked
 * up in onViewCreated and passed to the presenter. onDestroyView releases the presenter. The
 * channel-join, channel-leave and room-detail callbacks have empty bodies, so those events cause
 * no action here.
 */
package com.yy.dreamer.zensatra.ui.components.useropera

import roomdetail.RoomDetailInfoEvent2
import zensatra.presenter.SkillOperaControlPresenter
import joinchannel.JoinChannelArgs
import leavechannel.LeaveChannelArgs
import com.yy.dreamer.plugin.dreamervoiceroomx.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.mobile.plugin.fennero.ui.components.BaseRoomComponent
import com.yy.mobile.plugin.fennero.ui.widget.UserOperaControlView

class SkillUserOperaControlComponent : BaseRoomComponent() {

    /**
     * Stays null until onViewCreated runs, and remains null if the inflated layout has no
     * uoco_view.
     */
    private var view: UserOperaControlView? = null

    private val presenter = SkillOperaControlPresenter()

    private fun initPresenter() {
        LogInjectManager.info("Inject_SkillUserOperaControlComponent", "initPresenter")
        // When the lookup returned null, initView is skipped and the presenter is given no view.
        view?.let { presenter.initView(it, this) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.zensatra_operacontrol, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view = view.findViewById<UserOperaControlView>(R.id.uoco_view)?.apply {
            contentDescription = "SkillControlView"
        }
        initPresenter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onRelease()
    }

    override fun onJoinChannelSuccess(args: JoinChannelArgs) {}

    override fun onLeaveCurrentChannel(args: LeaveChannelArgs) {}

    override fun onRoomDetailInfoEvent(args: RoomDetailInfoEvent2) {}

}
