/*
 * Adds a "视频设置" menu item. Clicking it opens a settings panel with two choices. The camera choice
 * asks the current activity's lifecycle scope to switch the live session from audio to video
 * through the mode switcher from LantaRenLiveStarterProvider. The beautify choice gets a fragment
 * from AldaVexApi and adds it over the preview container, and a click on the container takes it
 * off again. handleBeautify and removeBeautyFragment share the tag "voice_room_beauty_fragment"
 * and the container's click listener, so each add is preceded by a remove.
 */
package com.yy.dreamer.zensatra.live

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import menuaction.ActionCallback
import menuaction.BaseMenuAction
import com.baidu.yy.mobile.pandora.base.LogInjectManager
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.bottomsheet.model.MenuInfo
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.plugin.liveanchorapi.ILiveModeSwitcher
import com.yy.dreamer.plugin.liveanchorapi.AldaVexApi
import com.yy.dreamer.plugin.liveanchorapi.LiveType
import com.yy.dreamer.plugin.liveanchorapi.SwitchResult
import com.yy.mobile.util.activity.YYActivityManager
import com.yy.mobile.util.log.Logger
import servicelocator.ServiceLocator
import kotlinx.coroutines.launch

/**
 * Voice room "视频设置" menu item.
 *
 * Click opens the [LantaRenPublishSettingPanel] with two actions:
 * - open camera: audio->video switch via ILiveModeSwitcher
 * - beautify: add the beauty fragment to the preview container
 *
 * @param videoEnabled Forwarded to [LantaRenPublishSettingPanel]
 */
class LantaRenPublishSettingAction(private val videoEnabled: Boolean) : BaseMenuAction() {

    /**
     * The label and icon are set once, when the action is built, through setData.
     */
    init {
        val menuInfo = MenuInfo(
            "视频设置",
            R.drawable.icon_video_setting
        )
        setData(menuInfo)
    }

    /**
     * A panel is shown only when context is non-null. videoEnabled is passed to the panel as
     * beautyEnabled, and each panel callback calls one of the two handlers below.
     */
    override fun onClick(context: Context?, fragmentManager: FragmentManager, callback: ActionCallback) {
        LogInjectManager.info("Inject_LantaRenPublishSettingAction", "onClick", context, fragmentManager, callback)
        context?.let { ctx ->
            LantaRenPublishSettingPanel(
                context = ctx,
                beautyEnabled = videoEnabled,
                callback = {
                    LogInjectManager.info("Inject_LantaRenPublishSettingAction\$onClick\$1\$1", "invoke")
                    handleOpenCamera()
                },
                beautifyCallback = {
                    LogInjectManager.info("Inject_LantaRenPublishSettingAction\$onClick\$1\$2", "invoke")
                    handleBeautify()
                }
            ).show()
        }
        // This runs even when context is null and no panel was shown, so the caller always sees
        // the click as finished.
        callback.onClickFinished(true)
    }

    /**
     * Needs the current activity to be a FragmentActivity, because the switch runs in its
     * lifecycleScope. If the activity is not one, or no switcher is returned, the method logs and
     * stops.
     */
    private fun handleOpenCamera() {
        LogInjectManager.info("Inject_LantaRenPublishSettingAction", "handleOpenCamera")
        val activity = YYActivityManager.currentActivity as? FragmentActivity ?: run {
            Logger.error("LantaRenPublishSettingAction", "handleOpenCamera: no FragmentActivity")
            return
        }

        // Switch audio->video via ILiveModeSwitcher
        val switcher = LantaRenLiveStarterProvider.getOrRebuildLiveModeSwitcher() ?: run {
            Logger.error("LantaRenPublishSettingAction", "handleOpenCamera: ILiveModeSwitcher not registered")
            return
        }

        // Falls back to 0 when there is no current layout config or it carries no gameType.
        val gameType = GameCenterDispatcher.getInstance().currentLayoutConfig?.gameType ?: 0
        // LiveType.AUDIO is passed because the switch starts from audio mode.
        val context = LantaRenLiveContext(
            role = 1,
            liveType = LiveType.AUDIO,
            gameType = gameType
        )

        Logger.info("LantaRenPublishSettingAction", "handleOpenCamera: switching audio->video, gameType=$gameType")
        // The coroutine is cancelled with the activity's lifecycle. The result of the switch is
        // only logged, and the when covers Success, Failure and Cancelled.
        @Suppress("DEPRECATION") activity.lifecycleScope.launch {
            when (val result = switcher.switch(context)) {
                is SwitchResult.Success ->
                    Logger.info("LantaRenPublishSettingAction", "handleOpenCamera success: ${result.liveType}")

                is SwitchResult.Failure ->
                    Logger.warn("LantaRenPublishSettingAction", "handleOpenCamera failed: ${result.message}")

                is SwitchResult.Cancelled ->
                    Logger.info("LantaRenPublishSettingAction", "handleOpenCamera cancelled")
            }
        }
    }

    /**
     * Runs its checks in this order: beauty API, component, activity, container, fragment manager
     * state, and whether the fragment is already added. Any failed check logs and returns without
     * adding anything.
     */
    private fun handleBeautify() {
        LogInjectManager.info("Inject_LantaRenPublishSettingAction", "handleBeautify")
        val beautyApi = ServiceLocator.get(AldaVexApi::class.java)
        if (beautyApi == null) {
            Logger.error("LantaRenPublishSettingAction", "handleBeautify: ILiveStickerApi not registered")
            return
        }

        // initBeauty runs before the component is fetched, and it still runs if a later check
        // stops the method.
        beautyApi.initBeauty()
        val beautyFragment = beautyApi.getCydeMexBeautyComponent()
        if (beautyFragment == null) {
            Logger.error("LantaRenPublishSettingAction", "handleBeautify: beauty component not available")
            return
        }

        val activity = YYActivityManager.currentActivity as? FragmentActivity ?: run {
            Logger.error("LantaRenPublishSettingAction", "handleBeautify: no FragmentActivity")
            return
        }

        // 1. Remove any existing beauty fragment first (idempotent)
        removeBeautyFragment(activity)

        // 2. Find preview container
        val container = activity.findViewById<View?>(R.id.drp_live_preview_container) ?: run {
            Logger.error("LantaRenPublishSettingAction", "handleBeautify: drp_live_preview_container not found")
            return
        }

        // 3. Get the fragment manager owning the container (not the activity's)
        val fm = try {
            androidx.fragment.app.FragmentManager.findFragment<Fragment>(container).childFragmentManager
        } catch (e: IllegalStateException) {
            Logger.errorWithThrowable("LantaRenPublishSettingAction", "handleBeautify: container not in fragment hierarchy", e)
            return
        }

        // When the manager's state is already saved, nothing is added, even though the commit
        // below would allow state loss.
        if (fm.isStateSaved) {
            Logger.warn("LantaRenPublishSettingAction", "handleBeautify: FragmentManager state saved, skip")
            return
        }

        // 4. Check if already added (double-check)
        if (beautyFragment.isAdded) {
            Logger.warn("LantaRenPublishSettingAction", "handleBeautify: beauty fragment already added, skip")
            return
        }

        // 5. Add fragment with allowingStateLoss
        Logger.info("LantaRenPublishSettingAction", "handleBeautify: adding beauty fragment to preview container")
        // The tag must match the one removeBeautyFragment looks up, or the fragment could never be
        // found and removed.
        fm.beginTransaction()
            .add(container.id, beautyFragment, "voice_room_beauty_fragment")
            .commitAllowingStateLoss()

        // 6. Set click listener: a click on the container removes the fragment
        container.setOnClickListener {
            LogInjectManager.info("Inject_LantaRenPublishSettingAction", "handleBeautify\$lambda-1", this, activity, it)
            removeBeautyFragment(activity)
        }

        // 7. Make the beauty fragment's view clickable once it is created
        fm.registerFragmentLifecycleCallbacks(object : androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: androidx.fragment.app.FragmentManager, f: Fragment, v: View, savedInstanceState: android.os.Bundle?) {
                LogInjectManager.info("Inject_LantaRenPublishSettingAction\$handleBeautify\$2", "onFragmentViewCreated", fm, f, v, savedInstanceState); if (f == beautyFragment) {
                    v.isClickable = true
                    fm.unregisterFragmentLifecycleCallbacks(this)
                }
            }
        }, false)
    }

    /**
     * Clears the container's listener and clickable flag before looking for the fragment, so they
     * are reset even when no beauty fragment is present. Returns quietly if there is no container
     * or no hosting fragment.
     */
    private fun removeBeautyFragment(activity: FragmentActivity) {
        LogInjectManager.info("Inject_LantaRenPublishSettingAction", "removeBeautyFragment", activity)
        val container = activity.findViewById<View?>(R.id.drp_live_preview_container) ?: return
        container.setOnClickListener(null)
        container.isClickable = false
        val fm = try {
            androidx.fragment.app.FragmentManager.findFragment<Fragment>(container).childFragmentManager
        } catch (e: IllegalStateException) {
            return
        }
        fm.findFragmentByTag("voice_room_beauty_fragment")?.let {
            Logger.info("LantaRenPublishSettingAction", "removeBeautyFragment: removing existing beauty fragment")
            fm.beginTransaction().remove(it).commitAllowingStateLoss()
        }
    }

    companion object

}
