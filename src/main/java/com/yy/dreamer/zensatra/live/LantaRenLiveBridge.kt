/*
 * Connects the voice-room live flow to fragment hosting: it attaches and detaches the live video
 * and preview fragments, keeps the PublishBridge, reacts to a publish failure and switches the
 * room between audio and video layouts. Attaching first resolves a FragmentManager for the current
 * mode and then goes through addLiveComponentInternal. That manager is the injected provider
 * normally, or in same-screen PK mode the child manager of the fragment that owns
 * publish_video_container inside seat 0. The add, cancel and remove paths share the addCancelled
 * flag, so a removal or cancelPendingAdd stops a retrying add at its next check. Layout switches
 * rewrite the cached LayoutConfig, post a LayoutChangeEvent and report the new live type to the
 * server on the class's scope, which close() cancels.
 */
package com.yy.dreamer.zensatra.live

import layout.LayoutChangeEvent

import roominfo.RoomInfoApi

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.duowan.mobile.basemedia.api.template.DreamerTemplate
import com.duowan.mobile.dispatcher.GameCenterDispatcher
import com.duowan.mobile.dispatcher.model.RoomDisplayType
import com.duowan.mobile.dispatcher.model.RoomLayout
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.dreamer.plugin.dreamervoiceroomx.R
import com.yy.dreamer.plugin.liveanchorapi.AldaVexApi
import com.yy.dreamer.plugin.liveanchorapi.LiveBridgeApi
import com.yy.dreamer.plugin.liveanchorapi.PublishBridge
import com.yy.mobile.EventCenter
import com.yy.mobile.plugin.fennero.core.ITemplateManager
import com.yy.mobile.util.activity.YYActivityManager
import com.yy.mobile.util.log.Logger
import com.yy.peiwan.baseui.widget.toast.ToastUtil

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import tv.athena.util.DebugConfig

/**
 * 语音房直播桥接层。
 *
 * 负责直播流程中 Fragment 生命周期管理、PublishBridge 注册、开播失败状态处理。
 *
 * @param fragmentManagerProvider 获取 FragmentManager 的函数，用于预览 Fragment 的挂载和移除。
 */
class LantaRenLiveBridge(
    private val fragmentManagerProvider: () -> FragmentManager?,
    /**
     * LiveVideoComponent 专用 FragmentManager（非同屏PK模式使用）。默认与 fragmentManagerProvider 相同。
     */
    private val liveVideoFragmentManagerProvider: () -> FragmentManager? = fragmentManagerProvider,
) : LiveBridgeApi {

    /**
     * Main-thread scope for server calls. The SupervisorJob keeps one failed launch from
     * cancelling the others, and close() cancels the whole scope, including any layout
     * notification still in flight.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val repository = SwitchLayoutHttpRepo()

    /**
     * Preview fragment this bridge put into drp_live_preview_container, or null.
     * removePreviewComponent does nothing while it is null.
     */
    private var previewFragment: Fragment? = null
    /**
     * Live fragment from the last add. removeLiveComponent falls back to a tag lookup when this is
     * null.
     */
    private var liveFragment: Fragment? = null
    /**
     * Id of the container the live fragment was put into. removeLiveComponent resets it to 0.
     */
    private var containerId: Int = 0
    private var currentPublishBridge: PublishBridge? = null
    /**
     * The one-shot callback for the pending live fragment. It is kept so it can be unregistered if
     * the fragment is removed or replaced before its view is created.
     */
    private var lifecycleCallbacks: FragmentManager.FragmentLifecycleCallbacks? = null

    /**
     * Shared by the add, cancel and remove paths. Volatile so that a write on one thread is seen
     * by a retry loop reading it on another.
     */
    @Volatile
    private var addCancelled: Boolean = false

    companion object {
        private const val TAG = "LantaRenLiveBridge"
        private const val TAG_LIVE_FRAGMENT = "voice_room_live_component"
        private const val TAG_PREVIEW_FRAGMENT = "voice_room_live_preview"
        /**
         * Together these bound the suspend add to 10 checks 500 ms apart, about 5000 ms in all.
         */
        private const val CONTAINER_WAIT_MAX_ATTEMPTS = 10
        private const val CONTAINER_WAIT_INTERVAL_MS = 500L
    }

    /**
     * 挂载直播组件 Fragment。
     *
     * 包含前置和条件检查，不满足时不调用 beginTransaction。
     *
     * 若当前处于同屏PK模式，目标容器为 publish_video_container 而非 drp_live_video_container。
     */
    override fun addLiveComponent() {
        // Clears any earlier cancel so this call can proceed. addLiveComponentInternal still
        // checks the flag twice.
        addCancelled = false

        val isSameScreenPk = isSameScreenPkMode()

        // Same manager choice as removeLiveComponent, so add and remove resolve the same manager
        // while the mode is unchanged.
        val fragmentManager = if (isSameScreenPk) {
            provideSameScreenPkFragmentManager()
        } else {
            liveVideoFragmentManagerProvider()
        }

        if (fragmentManager == null) {
            Logger.error(TAG, "addLiveComponent: FragmentManager not available, isSameScreenPk=$isSameScreenPk")
            return
        }

        // When state is saved this returns without committing, unlike addPreviewComponent, which
        // throws. The caller gets no signal of the skip beyond the log.
        if (fragmentManager.isStateSaved) {
            Logger.warn(TAG, "addLiveComponent: FragmentManager state saved, skip")
            return
        }

        addLiveComponentInternal(fragmentManager, isSameScreenPk)
    }

    /**
     * 带重试的挂载直播组件 Fragment。
     *
     * 容器或 FragmentManager 尚未就绪时按固定间隔重试，就绪后再完成挂载。
     *
     * 可通过 [cancelPendingAdd] 在下一次重试前中止。
     */
    override suspend fun addLiveComponentSuspend() {
        addCancelled = false

        val isSameScreenPk = isSameScreenPkMode()

        // PK mode polls the seat-0 child manager, and unlike the normal path no container layout
        // wait follows.
        if (isSameScreenPk) {
            repeat(CONTAINER_WAIT_MAX_ATTEMPTS) { attempt ->
                if (addCancelled) {
                    // A cancel that arrives during a delay is seen here at the start of the next
                    // attempt. For example, a cancel during the wait after attempt 2 logs
                    // attempt=3 and returns.
                    Logger.info(TAG, "addLiveComponentSuspend: add cancelled at attempt=${attempt + 1}, aborting")
                    return
                }
                val fragmentManager = provideSameScreenPkFragmentManager()
                if (fragmentManager != null && !fragmentManager.isStateSaved) {
                    if (attempt > 0) {
                        // attempt is zero-based, so success on the fourth check (attempt 3)
                        // reports 1500 ms of waiting.
                        Logger.info(TAG, "addLiveComponentSuspend: same-screen PK FragmentManager ready after ${attempt * CONTAINER_WAIT_INTERVAL_MS}ms")
                    }
                    addLiveComponentInternal(fragmentManager, isSameScreenPk = true)
                    return
                }
                Logger.info(TAG, "addLiveComponentSuspend: waiting for same-screen PK FragmentManager, attempt=${attempt + 1}/$CONTAINER_WAIT_MAX_ATTEMPTS")
                // The delay also runs after the tenth failed check, so the error below is logged
                // after the full 5000 ms.
                delay(CONTAINER_WAIT_INTERVAL_MS)
            }
            Logger.error(TAG, "addLiveComponentSuspend: same-screen PK FragmentManager not available after ${CONTAINER_WAIT_MAX_ATTEMPTS * CONTAINER_WAIT_INTERVAL_MS}ms")
            return
        }

        repeat(CONTAINER_WAIT_MAX_ATTEMPTS) { attempt ->
            if (addCancelled) {
                Logger.info(TAG, "addLiveComponentSuspend: add cancelled at attempt=${attempt + 1}, aborting")
                return
            }

            val fragmentManager = liveVideoFragmentManagerProvider()
            if (fragmentManager != null && !fragmentManager.isStateSaved) {
                if (attempt > 0) {
                    Logger.info(TAG, "addLiveComponentSuspend: container ready after ${attempt * CONTAINER_WAIT_INTERVAL_MS}ms")
                }
                addLiveComponentInternal(fragmentManager, isSameScreenPk = false)
                // Returns only once the video container has a laid-out size or its own timeout has
                // passed, so in the normal case the caller resumes with a sized container.
                waitForContainerLayout()
                return
            }
            Logger.info(TAG, "addLiveComponentSuspend: waiting for container, attempt=${attempt + 1}/$CONTAINER_WAIT_MAX_ATTEMPTS")
            delay(CONTAINER_WAIT_INTERVAL_MS)
        }
        Logger.error(TAG, "addLiveComponentSuspend: container not available after ${CONTAINER_WAIT_MAX_ATTEMPTS * CONTAINER_WAIT_INTERVAL_MS}ms")
    }

    /**
     * 取消正在进行的带重试 add 操作。
     */
    fun cancelPendingAdd() {
        // Takes effect only at the next check in the retry loop or inside
        // addLiveComponentInternal. A transaction that was already committed is not rolled back.
        addCancelled = true
        Logger.info(TAG, "cancelPendingAdd: add operation cancelled")
    }

    /**
     * 释放资源。
     */
    fun close() {
        // Launches made after this are cancelled before they run. Fragment state is not touched.
        scope.cancel()
        Logger.info(TAG, "LantaRenLiveBridge scope cancelled")
    }

    /**
     * 获取当前 PublishBridge。
     */
    fun getPublishBridge(): PublishBridge? {
        return currentPublishBridge
    }

    /**
     * 挂载预览组件 Fragment，条件不满足时抛出 RuntimeException。
     *
     * @param bundle 传给预览 Fragment 的参数，可为空。
     */
    override fun addPreviewComponent(bundle: Bundle?) {
        // Unlike the live path, every missing prerequisite throws so the caller sees the failure.
        // Only a preview that is already attached returns quietly.
        val fragmentManager = fragmentManagerProvider()
        if (fragmentManager == null) {
            Logger.error(TAG, "addPreviewComponent: FragmentManager not available")
            throw RuntimeException("FragmentManager not available")
        }

        if (fragmentManager.isStateSaved) {
            Logger.warn(TAG, "addPreviewComponent: FragmentManager state saved, skip")
            throw RuntimeException("FragmentManager state saved")
        }

        val liveComponentApi = DartsApi.getDartsNullable(AldaVexApi::class.java)
        if (liveComponentApi == null) {
            Logger.error(TAG, "addPreviewComponent: ILiveStickerApi not registered")
            throw RuntimeException("ILiveStickerApi not registered")
        }

        // A preview found by tag is left in place, and previewFragment is not updated.
        if (fragmentManager.findFragmentByTag(TAG_PREVIEW_FRAGMENT) != null) {
            Logger.warn(TAG, "addPreviewComponent: fragment already exists, skip")
            return
        }

        val previewComponent = liveComponentApi.getPreviewComponent()
        if (previewComponent == null) {
            Logger.error(TAG, "addPreviewComponent: getPreviewComponent returned null")
            throw RuntimeException("getPreviewComponent returned null")
        }
        // A null bundle leaves any arguments the component already has.
        if (bundle != null) {
            previewComponent.arguments = bundle
        }
        previewFragment = previewComponent
        Logger.info(TAG, "addPreviewComponent: adding fragment=$previewComponent")
        fragmentManager.beginTransaction()
            .add(R.id.drp_live_preview_container, previewComponent, TAG_PREVIEW_FRAGMENT)
            .commitAllowingStateLoss()
    }

    /**
     * 判断当前是否处于同屏PK模式。
     */
    override fun isSameScreenPkMode(): Boolean {
        return detectSameScreenPkMode()
    }

    /**
     * 开播失败回调。
     *
     * @param errorCode 失败错误码。
     * @param message   失败提示文案。
     */
    override fun onPublishFailed(errorCode: Int, message: String?) {
        Logger.info(TAG, "onPublishFailed errorCode=$errorCode, message=$message")
        // Removal runs before the state manager is told, so the live fragment is detached and any
        // pending add is cancelled first.
        removeLiveComponent()
        LantaRenPublishStateManager.onPublishFailed()
    }

    override fun onResume() {
        Logger.info(TAG, "onResume (no-op for voice room bridge, republish handled by LivePublishBridgeImpl)")
    }

    /**
     * 移除直播组件 Fragment。
     *
     * 输入：当前 FragmentManager 中的 liveFragment。
     * 输出：通过 remove + commitAllowingStateLoss 移除 Fragment，并置空引用。
     *
     * 回退顺序：(1) 优先使用缓存的 liveFragment 引用；(2) 缓存丢失时按 tag 从 FragmentManager 查找；
     * (3) FragmentManager 不可用或状态已保存时，直接通过 removeAllViews 清理容器。
     */
    override fun removeLiveComponent() {
        // Cancels any retrying or in-progress add so it cannot reattach the fragment after this
        // removal.
        addCancelled = true

        val isSameScreenPk = isSameScreenPkMode()

        val fragmentManager = if (isSameScreenPk) {
            provideSameScreenPkFragmentManager()
        } else {
            liveVideoFragmentManagerProvider()
        }

        var fragment = liveFragment
        if (fragment == null && fragmentManager != null) {
            fragment = fragmentManager.findFragmentByTag(TAG_LIVE_FRAGMENT)
            if (fragment != null) {
                Logger.warn(TAG, "removeLiveComponent: liveFragment ref lost, found by tag")
            }
        }

        val callbacks = lifecycleCallbacks
        if (callbacks != null && fragmentManager != null) {
            fragmentManager.unregisterFragmentLifecycleCallbacks(callbacks)
        }
        lifecycleCallbacks = null

        // An added fragment is removed through the manager that actually holds it. That manager
        // differs from the one resolved above if the PK mode changed since the add; when the
        // fragment is not added, the resolved manager is used.
        val ownerFm = fragment?.takeIf { it.isAdded }?.parentFragmentManager ?: fragmentManager
        if (ownerFm != null && !ownerFm.isStateSaved) {
            if (fragment != null) {
                Logger.info(TAG, "removeLiveComponent: isSameScreenPk=$isSameScreenPk")
                ownerFm.beginTransaction().remove(fragment).commitAllowingStateLoss()
            }
            liveFragment = null
        } else {
            Logger.warn(TAG, "removeLiveComponent: FragmentManager not available or state saved, isSameScreenPk=$isSameScreenPk")
            liveFragment = null
            // The reference is dropped in both branches. Here no transaction can run, so the
            // container's child views are cleared directly.
            removeVideoContainerChildViews(isSameScreenPk)
        }
        containerId = 0
    }

    /**
     * 移除预览组件 Fragment。
     */
    override fun removePreviewComponent() {
        // The reference is cleared even when no transaction runs, so a second call returns at
        // once.
        val fragment = previewFragment ?: return
        val fragmentManager = fragmentManagerProvider()
        if (fragmentManager != null && !fragmentManager.isStateSaved) {
            Logger.info(TAG, "removePreviewComponent")
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        } else {
            Logger.warn(TAG, "removePreviewComponent: FragmentManager not available or state saved")
        }
        previewFragment = null
    }

    /**
     * 保存 PublishBridge 并同步给 LantaRenLiveStarterProvider。
     *
     * @param publishBridge 当前直播推流桥。
     */
    override fun setPublishBridge(publishBridge: PublishBridge) {
        Logger.info(TAG, "setPublishBridge: bridge=$publishBridge")
        currentPublishBridge = publishBridge
        // 同步通知 starter 缓存
        LantaRenLiveStarterProvider.instance.onPublishBridgeSet(publishBridge)
    }

    /**
     * 切换到音频布局（RoomLayout.LAYOUT_1_8_AUDIO）。
     *
     * 非语音房模板或同屏PK模式下跳过。
     */
    override fun switchToAudioLayout() {
        // The template is checked before PK mode, so a non-skill-room template is skipped without
        // calling isSameScreenPkMode. switchToVideoLayout uses the same order.
        if (!isLantaRenTemplate()) {
            Logger.info(TAG, "switchToAudioLayout skipped: not voice room template")
            return
        }
        if (isSameScreenPkMode()) {
            Logger.info(TAG, "switchToAudioLayout skipped: same-screen PK mode, layout driven by pkMode")
            return
        }
        // switchLayout maps PC_SKILL to LAYOUT_1_8_AUDIO.
        switchLayout(RoomDisplayType.PC_SKILL)
    }

    /**
     * 切换到视频布局。
     *
     * 与 switchToAudioLayout 语义对称，目标 layoutId 为 RoomLayout.LAYOUT_1_8_VIDEO.id。
     */
    override fun switchToVideoLayout() {
        if (!isLantaRenTemplate()) {
            Logger.info(TAG, "switchToVideoLayout skipped: not voice room template")
            return
        }
        if (isSameScreenPkMode()) {
            Logger.info(TAG, "switchToVideoLayout skipped: same-screen PK mode, layout driven by pkMode")
            return
        }
        // PC_SKILL_VIDEO is the one type that switchLayout maps to LAYOUT_1_8_VIDEO.
        switchLayout(RoomDisplayType.PC_SKILL_VIDEO)
    }

    /**
     * 语音房套壳校验：当前模板是否为技能房。
     *
     * 返回 true 表示允许继续布局切换逻辑；未注册 ITemplateManager 时返回 false，调用方应 early return。
     */
    private fun isLantaRenTemplate(): Boolean {
        val currentTemplateId = DartsApi.getDartsNullable(ITemplateManager::class.java)?.getCurrentTemplateId()
        Logger.debug(TAG, "isLantaRenTemplate: current template id=$currentTemplateId")
        return currentTemplateId == DreamerTemplate.TEMPLATE_SKILL_ROOM.tpl
    }

    /**
     * 切换直播组件布局。根据房间显示类型切换到对应布局。
     *
     * - PC_SKILL_VIDEO -> LAYOUT_1_8_VIDEO
     * - 其他 -> LAYOUT_1_8_AUDIO
     *
     * @param type 房间显示类型
     */
    private fun switchLayout(type: RoomDisplayType) {
        // Any type other than PC_SKILL_VIDEO falls to the audio layout.
        val targetLayout = if (type == RoomDisplayType.PC_SKILL_VIDEO) {
            RoomLayout.LAYOUT_1_8_VIDEO
        } else {
            RoomLayout.LAYOUT_1_8_AUDIO
        }
        doSwitchLayout(targetLayout.id)
    }

    /**
     * 内部实现：完成 LayoutConfig 替换、事件发布、服务器通知（仅变更时）。
     *
     * @param targetLayoutId 目标布局 id。
     */
    private fun doSwitchLayout(targetLayoutId: Int) {
        Logger.info(TAG, "doSwitchLayout targetLayoutId=$targetLayoutId")

        val dispatcher = GameCenterDispatcher.instance
        val cache = dispatcher.cache
        val oldConfig = cache.layoutConfig
        if (oldConfig == null) {
            Logger.warn(TAG, "doSwitchLayout: current LayoutConfig is null, skip")
            return
        }

        // When the layout is unchanged, no event is posted and the server is not called.
        if (oldConfig.layoutId == targetLayoutId) {
            Logger.info(TAG, "doSwitchLayout: already at target layoutId=$targetLayoutId, skip")
            return
        }

        // Only layoutId changes in the copy; every other field of the old config carries over.
        val newConfig = oldConfig.copy(layoutId = targetLayoutId)
        // The cache is updated before the event is posted, so listeners that read the cache during
        // the event see the new config. Example: old LAYOUT_1_8_AUDIO with target LAYOUT_1_8_VIDEO
        // sets the cache to video, posts event(audio→video), then sends liveType 2 to the server.
        cache.layoutConfig = newConfig

        EventCenter.getInstance().post(LayoutChangeEvent(oldConfig, newConfig))
        Logger.info(TAG, "doSwitchLayout: layoutId changed ${oldConfig.layoutId} -> $targetLayoutId")
        notifyLayoutSwitchToServer(targetLayoutId)
    }

    /**
     * 通知服务器切换布局。liveType=2 表示视频布局，liveType=1 表示音频布局。
     *
     * 输入：targetLayoutId 用于判定目标：LAYOUT_1_8_VIDEO.id -> liveType=2；LAYOUT_1_8_AUDIO.id -> liveType=1。
     * 输出：异步调用服务器接口，结果写入日志。
     *
     * @param targetLayoutId 目标布局 id。
     */
    private fun notifyLayoutSwitchToServer(targetLayoutId: Int) {
        // Ids other than the two 1_8 layouts return without a server call.
        val liveType = when (targetLayoutId) {
            RoomLayout.LAYOUT_1_8_VIDEO.id -> 2
            RoomLayout.LAYOUT_1_8_AUDIO.id -> 1
            else -> return
        }

        val roomInfoApi = DartsApi.getDartsNullable(RoomInfoApi::class.java)
        // A missing RoomInfoApi or cached room detail means no server call, though the local
        // layout change has already been applied.
        val roomId = roomInfoApi?.getCachedRoomDetailInfo()?.roomId ?: return

        scope.launch {
            try {
                // The request runs on the IO dispatcher, and the result is logged back on the main
                // scope.
                val entity = withContext(Dispatchers.IO) {
                    repository.switchLayout(roomId, liveType)
                }
                Logger.info(TAG, "notifyLayoutSwitchToServer roomNo=$roomId, liveType=$liveType, result=${entity?.result}")
            } catch (e: CancellationException) {
                // Rethrown so that cancellation from close() ends the coroutine instead of being
                // logged as a failure.
                throw e
            } catch (e: Exception) {
                // Other failures are only logged. The cached layout is not rolled back.
                Logger.warn(TAG, "notifyLayoutSwitchToServer failed: ${e.message}")
            }
        }
    }

    /**
     * 同屏PK模式下，从 skill_room_seat_0 获取 publish_video_container 的子 FragmentManager。
     *
     * @return 容器所属 Fragment 的 childFragmentManager，不可用时返回 null
     */
    private fun provideSameScreenPkFragmentManager(): FragmentManager? {
        // Resolved from the current activity on every call, so the result can change between
        // retries in addLiveComponentSuspend.
        val activity = YYActivityManager.currentActivity as? FragmentActivity
        if (activity == null) {
            Logger.error(TAG, "provideSameScreenPkFragmentManager: no FragmentActivity")
            return null
        }
        val seat0 = activity.findViewById<View>(R.id.skill_room_seat_0)
        if (seat0 == null) {
            Logger.error(TAG, "provideSameScreenPkFragmentManager: skill_room_seat_0 not found")
            return null
        }
        // A seat of the wrong type yields null. Debug builds also show a toast. (Compared by name
        // until the seat panel's SameScreenPkHostSeatView is in the build.)
        if (seat0.javaClass.simpleName != "SameScreenPkHostSeatView") {
            val typeName = seat0.javaClass.simpleName
            Logger.error(TAG, "provideSameScreenPkFragmentManager: skill_room_seat_0 type mismatch, expected SameScreenPkHostSeatView but got $typeName")
            if (DebugConfig.isDebug) {
                ToastUtil.show("同屏PK布局异常: seat_0类型=$typeName")
            }
            return null
        }
        // The search stays inside seat 0, so a publish_video_container elsewhere in the activity
        // is not picked.
        val container = seat0.findViewById<View>(R.id.publish_video_container)
        if (container == null) {
            Logger.error(TAG, "provideSameScreenPkFragmentManager: publish_video_container not found in self host seat")
            return null
        }
        return try {
            // findFragment walks up from the view to the fragment that owns it and throws
            // IllegalStateException when none does. That fragment's child manager is where the
            // live fragment is added.
            val hostFragment = FragmentManager.findFragment<Fragment>(container)
            hostFragment.childFragmentManager
        } catch (e: IllegalStateException) {
            Logger.error(TAG, "provideSameScreenPkFragmentManager: view not in fragment hierarchy", e)
            null
        }
    }

    /**
     * FragmentManager 不可用时，直接清理指定视频容器内残留的子 View。
     *
     * @param isSameScreenPk true=清理 publish_video_container 容器；false=清理 drp_live_video_container
     */
    private fun removeVideoContainerChildViews(isSameScreenPk: Boolean) {
        // Without a current activity, nothing is cleared.
        val activity = YYActivityManager.currentActivity ?: return

        val containerId = if (isSameScreenPk) R.id.publish_video_container else R.id.drp_live_video_container
        // findViewById returns the first match in the activity's view tree. A container that is
        // not a FrameLayout is left alone.
        val container = activity.findViewById<View>(containerId) as? FrameLayout ?: return
        if (container.childCount > 0) {
            Logger.info(TAG, "removeVideoContainerChildViews: removing ${container.childCount} children from container=$containerId")
            container.removeAllViews()
        }
    }

    /**
     * 等待容器布局就绪（有尺寸且 isLaidOut）后再返回，超时后仍继续。
     */
    private suspend fun waitForContainerLayout() {
        val activity = YYActivityManager.currentActivity ?: return
        // Makes up to 4 checks 500 ms apart, about 2000 ms in all. It never fails; it only logs
        // and returns.
        repeat(4) { attempt ->
            val container = activity.findViewById<View>(R.id.drp_live_video_container)
            // All three must hold, so a laid-out view with zero width or height still counts as
            // not ready.
            if (container != null && container.isLaidOut && container.width > 0 && container.height > 0) {
                if (attempt > 0) {
                    Logger.info(TAG, "waitForContainerLayout: container ready after ${attempt * 500L}ms, size=${container.width}x${container.height}")
                }
                return
            }
            Logger.info(TAG, "waitForContainerLayout: waiting, attempt=${attempt + 1}/4")
            delay(500)
        }
        Logger.warn(TAG, "waitForContainerLayout: container not laid out after ${4 * 500L}ms, proceeding anyway")
    }

    /**
     * 内部挂载逻辑实现。
     *
     * @param fragmentManager 目标 FragmentManager（普通模式为 liveVideoFragmentManagerProvider()，同屏PK为 seat_0 的子 FragmentManager）
     * @param isSameScreenPk  是否处于同屏PK模式（同屏PK时 LiveVideoComponent 挂载到 publish_video_container）
     */
    private fun addLiveComponentInternal(fragmentManager: FragmentManager, isSameScreenPk: Boolean) {
        // Checked again after the synchronous removal below, because that commit runs fragment
        // lifecycle code before the new fragment is requested.
        if (addCancelled) {
            Logger.info(TAG, "addLiveComponentInternal: add cancelled, skipping")
            return
        }

        val liveComponentApi = DartsApi.getDartsNullable(AldaVexApi::class.java)
            ?: run {
                Logger.error(TAG, "addLiveComponent: ILiveStickerApi not registered")
                return
            }

        // 先从原 FragmentManager 中移除上一次已挂载的 Fragment
        liveFragment?.takeIf { it.isAdded }?.let { residual ->
            try {
                // Removed through the old fragment's own manager, which can differ from
                // fragmentManager after a switch between PK and normal mode. commitNow finishes
                // the removal before the replace below.
                val targetFm = residual.parentFragmentManager
                lifecycleCallbacks?.let { targetFm.unregisterFragmentLifecycleCallbacks(it) }
                targetFm.beginTransaction().remove(residual).commitNowAllowingStateLoss()
                Logger.info(TAG, "addLiveComponentInternal: removed existing from old FM, fragment=$residual")
            } catch (e: Exception) {
                Logger.warn(TAG, "addLiveComponentInternal: failed to remove existing from old FM, e=$e")
            }
        }

        if (addCancelled) {
            Logger.info(TAG, "addLiveComponentInternal: add cancelled after cleanup, skipping")
            return
        }

        // 获取 LiveVideoComponent Fragment 实例
        val newLiveFragment = liveComponentApi.getMyLiveComponent()
            ?: run {
                Logger.error(TAG, "addLiveComponent: getMyLiveComponent returned null")
                return
            }
        // Stored before the transaction, so removeLiveComponent can find it even if the commit has
        // not run yet.
        liveFragment = newLiveFragment
        // 同屏PK模式下挂载到 seat_0 内的 publish_video_container，否则挂载到 drp_live_video_container。
        val targetContainerId = if (isSameScreenPk) R.id.publish_video_container else R.id.drp_live_video_container
        containerId = targetContainerId
        Logger.info(TAG, "addLiveComponent: isSameScreenPk=$isSameScreenPk, containerId=$targetContainerId, fragment=$newLiveFragment")

        // 通过 FragmentLifecycleCallbacks 在 Fragment 根 View 创建后强制填满容器，回调只生效一次。
        lifecycleCallbacks?.let { fragmentManager.unregisterFragmentLifecycleCallbacks(it) }
        // Any earlier callback is unregistered first. This one is registered non-recursively, so
        // it sees only fragments held directly by fragmentManager. It matches by identity, forces
        // MATCH_PARENT on the root view, then unregisters itself and clears the field.
        val callback = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(
                fm: FragmentManager,
                f: Fragment,
                v: View,
                savedInstanceState: android.os.Bundle?,
            ) {
                if (f === newLiveFragment) {
                    v.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                    )
                    fm.unregisterFragmentLifecycleCallbacks(this)
                    this@LantaRenLiveBridge.lifecycleCallbacks = null
                }
            }
        }
        lifecycleCallbacks = callback
        fragmentManager.registerFragmentLifecycleCallbacks(callback, false)

        // replace drops whatever fragment this manager holds in that container.
        // commitAllowingStateLoss is asynchronous, so the view is created later and the callback
        // above fires then.
        fragmentManager.beginTransaction()
            .replace(targetContainerId, newLiveFragment, TAG_LIVE_FRAGMENT)
            .commitAllowingStateLoss()
    }
}
