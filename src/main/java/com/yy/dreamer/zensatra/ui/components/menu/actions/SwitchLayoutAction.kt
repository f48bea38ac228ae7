/*
 * Handles the menu entry that switches the room between audio and video layouts. onClick stops
 * early in a blocking game mode, when no live mode switcher can be obtained, or when no
 * FragmentActivity is current. It then takes the provider's cached live context or builds one,
 * forcing its liveType to match currentLayout. Both directions end in doSwitch, which hands the
 * context to performSwitch and passes the result to the ActionCallback. currentLayout starts as
 * the 1+8 audio layout until setCurrentLayout is called.
 */
package com.yy.dreamer.zensatra.ui.components.menu.actions

import menuaction.ActionCallback
import menuaction.BaseMenuAction
import confirmdialog.ConfirmDialogBase

import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.GameType
import com.duowan.mobile.dispatcher.model.RoomLayout
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.plugin.liveanchorapi.LiveType
import com.yy.dreamer.zensatra.live.LantaRenLiveContext
import com.yy.dreamer.zensatra.live.LantaRenLiveStarterProvider
import com.yy.mobile.util.activity.YYActivityManager
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.dialog.ActionSheetDialog
import com.yy.peiwan.baseui.widget.toast.ToastUtil

import java.lang.ref.WeakReference

/**
 * 房间布局切换（语音 ↔ 视频）入口。
 *
 * 依次检查：
 * 1. 是否开黑模式（VOICE_Pk / VOICE_MidaTia）→ Toast 阻断
 * 2. 语音 → 视频：视频开启冷却期内 → Toast 阻断
 * 3. 视频 → 语音：切换前弹确认弹窗
 *
 * 实际切换由 [LantaRenLiveStarterProvider] 执行。
 */
class SwitchLayoutAction : BaseMenuAction() {

    /** 当前布局状态 */
    private var currentLayout: RoomLayout = RoomLayout.LAYOUT_1_8_AUDIO

    /**
     * This is the only way currentLayout is set. The value decides the fallback context's type and
     * which branch onClick takes.
     */
    fun setCurrentLayout(layout: RoomLayout) {
        this.currentLayout = layout
    }

    override fun onClick(context: Context?, fragmentManager: FragmentManager, callback: ActionCallback) {
        super.onClick(context, fragmentManager, callback)

        // 开黑模式下禁止切换布局
        val gameType = GameCenterDispatcher.instance().currentGameType()
        if (gameType == GameType.VOICE_Pk.value || gameType == GameType.VOICE_MidaTia.value) {
            Logger.info("SwitchLayoutAction", "onClick: blocked by game mode, gameType=$gameType")
            ToastUtil.show(R.string.layout_switch_blocked_by_game)
            // Reports the click as not done before returning, so no switch is attempted.
            callback.onClickFinished(false)
            return
        }

        val provider = LantaRenLiveStarterProvider

        // 入口层防护：必须有可用的 ILiveModeSwitcher 才继续。
        if (provider.getOrRebuildLiveModeSwitcher() == null) {
            Logger.error("SwitchLayoutAction", "onClick: ILiveModeSwitcher not available")
            return
        }

        // The confirm dialog needs an activity. Only the current activity is used, and the click
        // stops if it is not a FragmentActivity.
        val activity = YYActivityManager.currentActivity as? FragmentActivity ?: run {
            Logger.error("SwitchLayoutAction", "onClick: no FragmentActivity")
            return
        }

        // 优先复用 Provider 缓存的 LiveContext，否则创建临时的。
        val ctx = provider.getLiveContext() ?: run {
            Logger.warn("SwitchLayoutAction", "onClick: no cached LiveContext, creating fallback")
            // The fallback context takes 1 as its first argument and a type that follows
            // currentLayout. Its game type comes from the current layout config, or 0 when there
            // is none.
            LantaRenLiveContext(
                1,
                when (currentLayout) {
                    RoomLayout.LAYOUT_1_8_VIDEO -> LiveType.VIDEO
                    else -> LiveType.AUDIO
                },
                GameCenterDispatcher.instance().currentLayoutConfig()?.gameType ?: 0
            )
        }

        // 同步 liveType：如果 Context 中的 liveType 与当前布局不一致，修正它
        val expectedLiveType = when (currentLayout) {
            RoomLayout.LAYOUT_1_8_VIDEO -> LiveType.VIDEO
            else -> LiveType.AUDIO
        }
        // Example: a context holding AUDIO while currentLayout is LAYOUT_1_8_VIDEO is set to VIDEO
        // here, so performSwitch sees the layout's type.
        if (ctx.liveType != expectedLiveType) {
            Logger.warn("SwitchLayoutAction", "onClick: liveType out of sync, cached=${ctx.liveType}, layout=$expectedLiveType, correcting")
            ctx.liveType = expectedLiveType
        }

        Logger.info("SwitchLayoutAction", "onClick: switching, currentLayout=$currentLayout, liveType=${ctx.liveType}")

        when {
            // The branch follows currentLayout; after the correction above, the context's liveType
            // agrees with it.
            expectedLiveType == LiveType.VIDEO -> {
                // VIDEO → AUDIO：需要确认
                ActionSheetDialog(activity).showOkCancelDialog(
                    activity.getString(R.string.layout_switch_confirm_title),
                    activity.getString(R.string.layout_switch_confirm_message),
                    activity.getString(R.string.layout_switch_confirm_ok),
                    activity.getString(R.string.layout_switch_confirm_cancel),
                    true,
                    object : ConfirmDialogBase.ConfirmDialogCallback {
                        override fun onOk() {
                            Logger.info("SwitchLayoutAction", "onClick: user confirmed switch")
                            doSwitch(ctx, callback)
                        }

                        // Cancelling only logs; no switch is started.
                        override fun onCancel() {
                            Logger.info("SwitchLayoutAction", "onClick: user cancelled switch")
                        }
                    }
                )
            }
            else -> {
                // AUDIO → VIDEO：视频开启冷却期内阻断
                if (!provider.isVideoStartAllowed()) {
                    Logger.info("SwitchLayoutAction", "onClick: AUDIO\u2192VIDEO blocked by video cooldown")
                    ToastUtil.show("操作太频繁，休息一下吧")
                    callback.onClickFinished(false)
                    return
                }
                // AUDIO → VIDEO：无需确认
                callback.onClickFinished(true)
                // onClickFinished(true) is sent before the switch starts. doSwitch later reports
                // the switch result through the same callback.
                doSwitch(ctx, callback)
            }
        }
    }

    /**
     * Holds the callback weakly so the pending switch does not keep it alive. If the callback has
     * been collected by the time performSwitch answers, the result is dropped.
     */
    private fun doSwitch(ctx: LantaRenLiveContext, callback: ActionCallback) {
        val weakCb = WeakReference(callback)
        LantaRenLiveStarterProvider.performSwitch(ctx) { success ->
            weakCb.get()?.onClickFinished(success)
        }
    }
}
