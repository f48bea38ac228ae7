/*
 * Builds and shows a full-width dialog at the bottom of the screen with a horizontal row of
 * icon-and-title buttons for beauty, camera switching and, when the front camera is active,
 * mirroring. show() calls buildMenuItems() for the item list and turns each item into a view with
 * createMenuItem(). It wraps each item's action so the dialog closes once the action has run.
 * Camera state is read from CameraApi through ServiceLocator while the menu is built, and the
 * switch and mirror taps go through LiveApiRegistry.instance.
 */
package com.yy.dreamer.zensatra.live

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.plugin.liveanchorapi.CameraApi
import com.yy.dreamer.plugin.liveanchorapi.LiveApiRegistry
import com.yy.mobile.util.log.Logger
import servicelocator.ServiceLocator

/**
 * 直播发布设置面板。
 *
 * 在屏幕底部弹出的横向菜单面板，从左到右依次排列：
 *   美颜 | 切换摄像头 | 镜像（仅前置摄像头时）
 *
 * 每个按钮由图标 + 文字组成。
 *
 * @param context        上下文
 * @param beautyEnabled  决定美颜与切换摄像头按钮是否使用可用样式的图标
 * @param callback       无参回调（当前未使用）
 * @param beautifyCallback 点击「美颜」时的委托回调（null = 点击后仅打印警告日志）
 */
class LantaRenPublishSettingPanel(
    private val context: Context,
    private val beautyEnabled: Boolean,
    private val callback: (() -> Unit)? = null,
    private val beautifyCallback: (() -> Unit)? = null
) {

    companion object {}

    /**
     * Pairs a label and drawable with the work run on tap; show() adds the dialog dismissal around
     * it, so an action does not need to close the dialog itself.
     */
    private data class MenuItem(
        val title: String,
        val iconRes: Int,
        val action: () -> Unit
    )

    /**
     * 构建菜单项列表。
     *
     * 包含美颜、切换摄像头、镜像（仅前置摄像头时）三个按钮。
     */
    private fun buildMenuItems(): List<MenuItem> {
        LogInjectManager.info("Inject_LantaRenPublishSettingPanel", "buildMenuItems")
        val items = mutableListOf<MenuItem>()

        // 美颜：总是显示，根据是否允许美颜切换图标
        val beautyIcon = if (beautyEnabled) {
            R.drawable.voice_publish_setting_beauty
        } else {
            R.drawable.voice_publish_setting_beauty_disable
        }
        items.add(MenuItem("美颜", beautyIcon) {
            LogInjectManager.info("Inject_LantaRenPublishSettingPanel\$buildMenuItems\$1\$1", "invoke")
            handleBeautify()
        })

        // 切换摄像头：总是显示
        val cameraApi = ServiceLocator.getApi(CameraApi::class.java)
        /**
         * With no CameraApi registered, the camera counts as front-facing, so the mirror button
         * still appears; its icon then shows the off state because useMirror falls back to false.
         */
        val isFront = cameraApi?.isFrontCamera ?: true
        /**
         * This icon follows beautyEnabled rather than any camera state, and the button gets the
         * same tap action whichever icon is chosen.
         */
        val cameraSwitchIcon = if (beautyEnabled) {
            R.drawable.voice_publish_setting_camera_switch
        } else {
            R.drawable.voice_publish_setting_camera_switch_disable
        }
        items.add(MenuItem("切换摄像头", cameraSwitchIcon) {
            LogInjectManager.info("Inject_LantaRenPublishSettingPanel\$buildMenuItems\$1\$2", "invoke")
            onSwitchCamera()
        })

        // 镜像：仅前置摄像头时显示；根据当前镜像状态切换图标（开=open / 关=disable）
        if (isFront) {
            val useMirror = cameraApi?.isUseMirror ?: false
            val mirrorIcon = if (useMirror) {
                R.drawable.voice_publish_setting_mirror_open
            } else {
                R.drawable.voice_publish_setting_mirror_disable
            }
            items.add(MenuItem("镜像", mirrorIcon) {
                LogInjectManager.info("Inject_LantaRenPublishSettingPanel\$buildMenuItems\$1\$3", "invoke")
                onMirror()
            })
        }

        return items
    }

    /**
     * 创建单个菜单按钮视图。
     *
     * 按钮结构：图标 + 文字。
     */
    private fun createMenuItem(inflater: LayoutInflater, item: MenuItem, onClick: () -> Unit): View {
        LogInjectManager.info(
            "Inject_LantaRenPublishSettingPanel",
            "createMenuItem", inflater, item, onClick
        )
        // Inflated without a parent, so the root's layout attributes are not applied; the
        // LinearLayout params set below supply the size and margins instead.
        val view = inflater.inflate(R.layout.voice_publish_setting_menu_item, null, false)

        val iconView = view.findViewById<ImageView>(R.id.voice_publish_setting_item_icon)
        val titleView = view.findViewById<TextView>(R.id.voice_publish_setting_item_title)

        iconView.setImageResource(item.iconRes)
        titleView.text = item.title

        // onClick is the wrapper from show(), not item.action itself, which is how a tap also
        // closes the dialog.
        view.setOnClickListener {
            LogInjectManager.info("Inject_LantaRenPublishSettingPanel", "createMenuItem\$lambda-5\$lambda-3", onClick, it)
            onClick()
        }

        // 设置按钮的 LayoutParams：水平间距 10dp
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        )
        params.leftMargin = dp2px(10)
        params.rightMargin = dp2px(10)
        view.layoutParams = params

        return view
    }

    private fun dp2px(dp: Int): Int {
        LogInjectManager.info("Inject_LantaRenPublishSettingPanel", "dp2px", dp)
        // Rounds to the nearest pixel by adding 0.5 before truncating; at density 2.75, 10dp gives
        // 27.5 + 0.5 = 28px.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    // -----------------------------------------------------------------------
    // 业务操作
    // -----------------------------------------------------------------------

    private fun handleBeautify() {
        LogInjectManager.info("Inject_LantaRenPublishSettingPanel", "handleBeautify")
        // Without a callback the beauty tap only logs a warning, and the dialog still closes
        // because show() dismisses it after any action.
        if (beautifyCallback != null) {
            Logger.info("LantaRenPublishSettingPanel", "handleBeautify: delegating to callback")
            beautifyCallback.invoke()
        } else {
            Logger.warn("LantaRenPublishSettingPanel", "handleBeautify: no callback registered, skip")
        }
    }

    private fun onMirror() {
        LogInjectManager.info("Inject_LantaRenPublishSettingPanel", "onMirror")
        val cameraApi = ServiceLocator.getApi(CameraApi::class.java)
        // Unlike buildMenuItems, which falls back to defaults, a missing CameraApi here turns the
        // tap into an error log only.
        if (cameraApi == null) {
            Logger.error("LantaRenPublishSettingPanel", "onMirror: ICameraApi not registered, skip")
            return
        }

        // Uses the mirror state at tap time, not the state shown by the icon, and asks
        // LiveApiRegistry for the opposite.
        val currentMirror = cameraApi.isUseMirror
        LiveApiRegistry.instance.enableMirror(!currentMirror)
    }

    private fun onSwitchCamera() {
        LogInjectManager.info("Inject_LantaRenPublishSettingPanel", "onSwitchCamera")
        LiveApiRegistry.instance.onSwitchCamera()
    }

    // -----------------------------------------------------------------------
    // 显示
    // -----------------------------------------------------------------------

    fun show() {
        LogInjectManager.info("Inject_LantaRenPublishSettingPanel", "show")
        // Android requires requestWindowFeature to be called before setContentView, which happens
        // further down.
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Both a tap outside the content and the back key close the dialog.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)

        val inflater = LayoutInflater.from(context)

        // 构建横向容器
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setBackgroundResource(R.drawable.voice_publish_setting_panel_bg)
            // Each item also has 10dp margins on both sides, so neighbouring items are 20dp apart
            // and the outer items sit 20dp from the panel edges.
            setPadding(
                dp2px(10), dp2px(28), dp2px(10), dp2px(20)
            )
            gravity = Gravity.START
        }

        val items = buildMenuItems()
        for (item in items) {
            val itemView = createMenuItem(inflater, item) {
                LogInjectManager.info("Inject_LantaRenPublishSettingPanel\$show\$layout\$1\$1\$1", "invoke")
                // The action runs before dismiss, so it executes while the dialog is still
                // showing.
                item.action()
                dialog.dismiss()
            }
            layout.addView(itemView)
        }

        dialog.setContentView(layout)

        // 窗口动画 & 底部布局
        dialog.window?.let { window ->
            window.setDimAmount(0f)                           // 不加遮罩
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // 宿主应用资源 id
            window.setWindowAnimations(2131820786)
            window.setBackgroundDrawableResource(2131100383)
            // Bottom gravity, together with MATCH_PARENT width and WRAP_CONTENT height, makes the
            // window a strip across the bottom as tall as the button row.
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        }

        dialog.show()
    }
}
