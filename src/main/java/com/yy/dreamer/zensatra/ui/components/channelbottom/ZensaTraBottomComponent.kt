/*
 * Builds the bottom toolbar for rooms of the type returned by RoomGameType.zensaTraType(), on top
 * of CommonGiftBtnComponent. It narrows the chat entry into a fixed-width centered label, then
 * appends voice, optional IM, more, config, play-center and gift buttons. The public event
 * handlers open dialogs (manager tools, room tag selector, wait list), or close the mic in KTV
 * rooms that lack READ_PHONE_STATE on Android 12+. After onActivityCreated it computes the
 * wait-list red dot once, then again on each emission of ZensaTraCore's seat wait-list stream.
 * checkNeedShowRedDot merges that flag with the switch flag to show or hide the dot.
 */
package com.yy.dreamer.zensatra.ui.components.channelbottom

import roomlayout.LayoutChangeEvent
import psu.PcPsuApi
import channelevent.ChannelPlayConfigCenterClickEvent
import channelevent.ComponentManagerToolsEvent
import skillcore.ZensaTraCore
import activityutil.ActivityUnwrapper
import android.Manifest
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yanzhenjie.permission.AndPermission
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventBinder
import com.yy.dreamer.managertool.PcManagerToolsDialogComponent
import com.yy.dreamer.zensatra.ui.components.button.SkillOperationButton
import com.yy.dreamer.zensatra.ui.components.waitlist.SkillWaitListComponent
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.plugin.fennero.core.config.RoomGameType
import com.yy.mobile.plugin.fennero.core.media.MicOpenerFactory
import com.yy.mobile.plugin.fennero.core.lantaren.eventargs.RoomShowSkillWaitListEvent
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.base.CommonGiftBtnComponent
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons.ChannelConfigEntranceButton
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons.ChannelMoreButton
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons.ChannelMsgButton
import com.yy.mobile.plugin.fennero.ui.components.channelbottom.buttons.ChannelPlayCenterButton
import com.yy.mobile.plugin.fennero.ui.components.roomtagselector.RoomTagSelectorComponent
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.util.DialogLauncher
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import zensatra.bottom.ZensaTraPelviNiaProxy

/**
 * @description：下线底部框架
 */
@Deprecated("已下线")
class ZensaTraBottomComponent : CommonGiftBtnComponent() {
    /**
     * Created lazily on the first onEventBind and kept after unbinding, so later rebinds reuse the
     * same ZensaTraPelviNiaProxy instance.
     */
    private var eventBinder: EventBinder? = null

    override fun getRoomGameType(): RoomGameType {
        LogInjectManager.info("Inject_ZensaTraBottomComponent", arrayOf("getRoomGameType"))
        return RoomGameType.zensaTraType()
    }

    /**
     * Runs super first, then reshapes the chat entry and appends buttons in call order; when
     * context is null, no extra button is added.
     */
    override fun initializeButtons() {
        LogInjectManager.info("Inject_ZensaTraBottomComponent", arrayOf("initializeButtons"))
        super.initializeButtons()
        context?.let { context ->
            //聊天入口changeTo-> "聊一聊"
            getChatEntryView()?.apply {
                // Assumes the chat entry sits in a LinearLayout. Weight 0 lets the fixed width
                // apply, and 68 dp becomes pixels by density, e.g. 68 × 3.0 = 204 px. System
                // resources are the fallback when the app context is unavailable.
                this.layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
                    weight = 0F
                    width =
                        (68F * (BasicConfig.getInstance()?.appContext?.resources
                            ?: Resources.getSystem()).displayMetrics.density).toInt()
                }
                this.setPadding(0, 0, 0, 0)
                (this as TextView).apply {
                    gravity = Gravity.CENTER
                    text = "聊一聊..."
                }
            }

            //语聊
            addButton(SkillOperationButton(lifecycleScope, context).apply {
                contentDescription = "btn_room_bottom_voice"
            }, true, false)
            //IM
            if (DartsApi.getDartsNullable(PcPsuApi::class.java)?.isSupportImMsgEnter() == true) {
                addButton(ChannelMsgButton(context, childFragmentManager), true, false)
            }
            //更多
            addButton(ChannelMoreButton(context, childFragmentManager), true, false)
            //移入设置面板按钮
            addAlwaysShowButton(
                ChannelConfigEntranceButton(context).apply {
                    setFragmentManager(childFragmentManager)
                },
                true,
                false
            )

            //底部玩法按钮
            val channelPlayCenterButton =
                ChannelPlayCenterButton(context, childFragmentManager)
            // Tags the play-center button with the same room type that getRoomGameType reports.
            channelPlayCenterButton.setRoomType(RoomGameType.zensaTraType())
            addButton(channelPlayCenterButton, true, false)

            //礼物
            getGiftButtonLayout()?.also {
                addButton(it, true, false)
            }
        }
    }

    //打开游戏管理器
    fun onComponentManagerToolsEvent(eventArgs: ComponentManagerToolsEvent) {
        LogInjectManager.info(
            "Inject_ZensaTraBottomComponent",
            arrayOf("onComponentManagerToolsEvent", eventArgs)
        )
        Logger.info(TAG, "onComponentManagerToolsEvent")
        // With no attached activity, no dialog is shown.
        activity?.let {
            DialogLauncher.showDialog(
                it,
                it.supportFragmentManager,
                PcManagerToolsDialogComponent::class.java,
                "PcManagerToolsComponent"
            )
        }
    }

    //打开房间设置
    fun onChannelPlayConfigCenterClickEvent(args: ChannelPlayConfigCenterClickEvent) {
        LogInjectManager.info(
            "Inject_ZensaTraBottomComponent",
            arrayOf("onChannelPlayConfigCenterClickEvent", args)
        )
        Logger.info(TAG, "onChannelPlayConfigCenterClickEvent")
        // Opens the tag selector on this fragment's child manager with extra_game_id set to 0.
        DialogLauncher.showDialogWithArgs(
            activity,
            childFragmentManager,
            bundleOf("extra_game_id" to 0),
            RoomTagSelectorComponent::class.java,
            "RoomTagSelectorComponent"
        )
    }

    fun onRoomLayoutConfigChangeEvent(args: LayoutChangeEvent) {
        LogInjectManager.info(
            "Inject_ZensaTraBottomComponent",
            arrayOf("onRoomLayoutConfigChangeEvent", args)
        )
        Logger.info(TAG, "onRoomLayoutConfigChangeEvent:" + args.layoutConfig())
        //ktv房间缺少READ_PHONE_STATE权限时关闭麦克风
        if (DartsApi.getDartsNullable(ITemplateManager::class.java)?.isKtvRoom() == true) {
            // The permission is checked only on API 31 (S) and above. Lacking it, a fresh mic
            // opener closes the mic; nothing happens if MicOpenerFactory is not registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && !AndPermission.hasPermissions(
                    context,
                    Manifest.permission.READ_PHONE_STATE
                )
            ) {
                Logger.debug(TAG, "has no READ_PHONE_STATE permission")
                DartsApi.getDartsNullable(MicOpenerFactory::class.java)
                    ?.createMicOpener()?.closeMic()
            }
        }
    }

    //打开排麦面板
    fun onRoomShowSkillWaitListEvent(event: RoomShowSkillWaitListEvent) {
        LogInjectManager.info(
            "Inject_ZensaTraBottomComponent",
            arrayOf("onRoomShowSkillWaitListEvent", event)
        )
        // Unwraps the context to a FragmentActivity; if none is found, the wait list is not shown.
        ActivityUnwrapper.ActivityUnwrapperImpl.getFragmentActivity(context)?.also {
            DialogLauncher.showDialog(
                it,
                it.supportFragmentManager,
                SkillWaitListComponent::class.java,
                "SkillWaitListComponent"
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        LogInjectManager.info(
            "Inject_ZensaTraBottomComponent",
            arrayOf("onActivityCreated", savedInstanceState)
        )
        super.onActivityCreated(savedInstanceState)
        // Sets the dot from the cached wait list first, so it is correct before the change stream
        // emits anything.
        checkWaitingListRedDot()
        registerEvent()
    }

    override fun onResume() {
        LogInjectManager.info("Inject_ZensaTraBottomComponent", arrayOf("onResume"))
        super.onResume()
    }

    /**
     * Example: a manager with 2 waiting users sets the flag true; a non-manager with 5 waiting, or
     * a manager with 0, sets it false.
     */
    private fun checkWaitingListRedDot() {
        LogInjectManager.info(
            "Inject_ZensaTraBottomComponent",
            arrayOf("checkWaitingListShowRedDot")
        )
        val skillCore = DartsApi.getDartsNullable(
            ZensaTraCore::class.java
        )
        // A missing ZensaTraCore counts as not a manager with zero waiting, so the dot stays off.
        val meIsManager = skillCore?.meIsManager() ?: false
        val waitSize = skillCore?.cacheWaitUserList?.size ?: 0
        Logger.debug(
            TAG, "meIsManager =" + meIsManager
                    + "  waitSize=" + waitSize
        )
        setHasWaitListRedDot(meIsManager && waitSize > 0)
        // Re-evaluates the combined dot right away, because the flag alone does not change the
        // button.
        checkNeedShowRedDot()
    }

    override fun onDestroy() {
        LogInjectManager.info("Inject_ZensaTraBottomComponent", arrayOf("onDestroy"))
        super.onDestroy()
        Logger.info(TAG, "onDestroy")
    }

    override fun onEventBind() {
        LogInjectManager.info("Inject_ZensaTraBottomComponent", arrayOf("onEventBind"))
        super.onEventBind()
        // Keeps one binder per component, so repeated bind calls do not create extra proxies.
        if (eventBinder == null) {
            eventBinder = ZensaTraPelviNiaProxy()
        }
        eventBinder!!.bindEvent(this)
    }

    override fun onEventUnBind() {
        LogInjectManager.info("Inject_ZensaTraBottomComponent", arrayOf("onEventUnBind"))
        super.onEventUnBind()
        // Safe call, so unbinding before any bind is a no-op.
        eventBinder?.unBindEvent()
    }

    private fun registerEvent() {
        LogInjectManager.info("Inject_ZensaTraBottomComponent", arrayOf("registerEvent"))
        DartsApi.getDartsNullable(
            ZensaTraCore::class.java
        )?.also {
            // Work runs on the IO scheduler, and results arrive on the main thread because
            // checkWaitingListRedDot touches the button. If ZensaTraCore is missing or the stream
            // is null, the elvis returns from also and nothing is registered. Otherwise the
            // disposable is handed to addDisposable.
            addDisposable(it.watchSeatWaitListChange()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                    Consumer { changed ->
                        LogInjectManager.info(
                            "Inject_ZensaTraBottomComponent",
                            arrayOf("registerEvent\$lambda-3", this, changed)
                        )
                        Logger.debug(TAG, "watchSeatWaitListChange")
                        checkWaitingListRedDot()
                    })
                ?: return@also)
        }
    }


    override fun checkNeedShowRedDot() {
        LogInjectManager.info("Inject_ZensaTraBottomComponent", arrayOf("checkNeedShowRedDot"))
        Logger.debug(
            TAG, "checkNeedShowRedot mHasSwitchRedDot="
                    + hasSwitchRedDot()
                    + " mHasWaitListRedDot = "
                    + hasWaitListRedDot()
        )
        // The dot is shown when either flag is set and hidden only when both are clear; nothing
        // happens when getRedDotButton returns null.
        if (hasSwitchRedDot() || hasWaitListRedDot()) {
            getRedDotButton()?.showRedDot()
        } else {
            getRedDotButton()?.hideRedDot()
        }
    }

    /**
     * TAG is the log tag for the Logger calls in this class.
     */
    companion object {
        private const val TAG = "ZensaTraBottomComponent"
    }

}
