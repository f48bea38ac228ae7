package com.yy.dreamer.zensatra.ui.components.channelcompat

import activityutil.ActivityUnwrapper
import android.Manifest
import android.os.Build
import androidx.fragment.app.DialogFragment
import androidx.core.os.bundleOf
import com.yanzhenjie.permission.AndPermission
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.dreamer.managertool.PcManagerToolsDialogComponent
import com.yy.dreamer.obbevia.roomlock.UgcLockRoomDialog
import com.yy.dreamer.obbevia.roomlock.UgcUnlockRoomDialog
import com.yy.dreamer.zensatra.ui.components.waitlist.SkillWaitListComponent
import com.yy.dreamer.zensatra.ui.presenter.ZensaTraCompatPresenter
import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.lantaren.eventargs.RoomShowSkillWaitListEvent
import com.yy.mobile.plugin.fennero.core.media.MicOpenerFactory
import com.yy.mobile.plugin.fennero.ui.ChannelCompatComponent
import com.yy.mobile.plugin.fennero.ui.components.roomtagselector.RoomTagSelectorComponent
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.util.DialogLauncher
import componentevents.ChannelPlayConfigCenterClickEvent
import componentevents.ComponentManagerToolsEvent
import layout.LayoutChangeEvent
import obbevia.AudioRouteService
import obbevia.ChannelObbeViaLockClickEvent
import roomdetail.RoomDetailProvider

/**
 * The skill room's view-less compat component: it opens what the room's bottom-bar buttons and
 * menu entries ask for (the game manager tools, the room-play selector, the wait list, the UGC
 * room's lock dialogs), closes the mic in a KTV room without the phone-state permission when the
 * layout changes, and keeps the room's compat presenter (seat, rank and invite events) from onInit
 * to onRelease.
 */
class ZensaTraCompatComponent : ChannelCompatComponent() {
    private var eventBinder: EventBinder? = null
    private var presenter: ZensaTraCompatPresenter? = null

    override fun onInit() {
        super.onInit()
        Logger.info(TAG, "onInit")
        presenter = ZensaTraCompatPresenter(this)
        presenter?.onEventBind()
    }

    override fun onRelease() {
        super.onRelease()
        Logger.info(TAG, "onRelease")
        presenter?.onEventUnBind()
        presenter = null
    }

    override fun onEventBind() {
        super.onEventBind()
        if (eventBinder == null) {
            eventBinder = ZensaTraCompatEventProxy()
        }
        eventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        super.onEventUnBind()
        eventBinder?.unBindEvent()
    }

    /** The room's owners and managers changed: a user no longer among them loses the manager tools. */
    fun onZensaTraOwAndManagerList(event: RoomDetailProvider) {
        Logger.info(TAG, "onZensaTraOwAndManagerList ${event.uids}")
        if (!event.uids.contains(LoginUserHolder.getUid())) {
            (activity?.supportFragmentManager?.findFragmentByTag(MANAGER_TOOLS_TAG) as? DialogFragment)
                ?.dismissAllowingStateLoss()
        }
    }

    //打开游戏管理器
    fun onComponentManagerToolsEvent(eventArgs: ComponentManagerToolsEvent) {
        Logger.info(TAG, "onComponentManagerToolsEvent")
        activity?.let {
            DialogLauncher.showDialog(it, it.supportFragmentManager, PcManagerToolsDialogComponent::class.java, MANAGER_TOOLS_TAG)
        }
    }

    //打开排麦面板
    fun onRoomShowSkillWaitList(event: RoomShowSkillWaitListEvent) {
        Logger.info(TAG, "onRoomShowSkillWaitList")
        ActivityUnwrapper.getFragmentActivity(context)?.also {
            DialogLauncher.showDialog(it, it.supportFragmentManager, SkillWaitListComponent::class.java, "SkillWaitListComponent")
        }
    }

    //打开房间设置
    fun onChannelPlayConfigCenterClick(args: ChannelPlayConfigCenterClickEvent) {
        Logger.info(TAG, "onChannelPlayConfigCenterClick")
        activity?.let {
            DialogLauncher.showDialog(it, it.supportFragmentManager, bundleOf("extra_game_id" to 0),
                RoomTagSelectorComponent::class.java, "RoomTagSelectorComponent")
        }
    }

    fun onRoomLayoutConfigChange(args: LayoutChangeEvent) {
        Logger.info(TAG, "onRoomLayoutConfigChange:" + args.newConfig)
        //ktv房间缺少READ_PHONE_STATE权限时关闭麦克风
        if (DartsApi.getDartsNullable(ITemplateManager::class.java)?.isKtvRoom == true
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            && !AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)
        ) {
            Logger.debug(TAG, "has no READ_PHONE_STATE permission")
            DartsApi.getDartsNullable(MicOpenerFactory::class.java)?.createMicOpener()?.closeMic()
        }
    }

    /** The lock entry of a UGC room that has a PIN: unlock it, or set a new one. */
    fun onChannelObbeViaLockClick(event: AudioRouteService) {
        Logger.info(TAG, "onChannelObbeViaLockClick")
        activity?.let {
            DialogLauncher.showDialog(it, it.supportFragmentManager, UgcUnlockRoomDialog::class.java, "UgcUnlockRoomDialog")
        }
    }

    /** The lock entry of a UGC room without a PIN: set one. */
    fun onChannelObbeViaLockClickEvent(event: ChannelObbeViaLockClickEvent) {
        Logger.info(TAG, "onChannelObbeViaLockClickEvent")
        activity?.let {
            DialogLauncher.showDialog(it, it.supportFragmentManager, UgcLockRoomDialog::class.java, "UgcLockRoomDialog")
        }
    }

    companion object {
        private const val TAG = "ZensaTraCompatComponent"
        private const val MANAGER_TOOLS_TAG = "PcManagerToolsComponent"
    }
}
