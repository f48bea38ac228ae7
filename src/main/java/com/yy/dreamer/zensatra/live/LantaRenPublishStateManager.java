package com.yy.dreamer.zensatra.live;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.duowan.mobile.dispatcher.GameCenterDispatcher;
import com.duowan.mobile.dispatcher.model.LayoutConfig;
import com.duowan.mobile.dispatcher.model.RoomLayout;
import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.mobile.util.log.Logger;

import skillcore.ZensaTraCore;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Process-wide singleton holding one render state, starting at Idle. In the log text, Idle is
 * called AudioPlaceholder, Ready is Publishing, Failed is Streaming and Busy is PushFailed.
 */
public final class LantaRenPublishStateManager {
    public static final LantaRenPublishStateManager INSTANCE = new LantaRenPublishStateManager();
    private static final MutableStateFlow renderState = StateFlowKt.MutableStateFlow(LinkStatus.Idle.INSTANCE);
    /**
     * Read-only view. Only this class changes the value. StateFlow skips values equal to the
     * current one, so setting the same state again notifies no collector.
     */
    private static final StateFlow renderStateFlow = FlowKt.asStateFlow(renderState);

    private LantaRenPublishStateManager() {
    }

    /**
     * Collectors get the current state immediately, then each later change.
     */
    public final StateFlow getRenderStateFlow() {
        LogInjectManager.info("Inject_LantaRenPublishStateManager", new Object[]{"getRenderStateFlow"});
        return renderStateFlow;
    }

    public final void onPublishStarted() {
        LogInjectManager.info("Inject_LantaRenPublishStateManager", new Object[]{"onPublishStarted"});
        MutableStateFlow mutableStateFlow = renderState;
        LinkStatus linkStatus = (LinkStatus) mutableStateFlow.getValue();
        // Only Idle or Busy may move to Ready. A start while Ready or Failed is logged and
        // ignored.
        if (linkStatus instanceof LinkStatus.Idle || (linkStatus instanceof LinkStatus.Busy)) {
            mutableStateFlow.setValue(LinkStatus.Ready.INSTANCE);
            Logger.info("LantaRenPublishStateManager", "onPublishStarted: " + linkStatus + " -> Publishing");
            return;
        }
        Logger.warn("LantaRenPublishStateManager", "onPublishStarted: illegal transition from " + linkStatus + ", ignored");
    }

    public final void onPublishSuccess() {
        LogInjectManager.info("Inject_LantaRenPublishStateManager", new Object[]{"onPublishSuccess"});
        MutableStateFlow mutableStateFlow = renderState;
        LinkStatus linkStatus = (LinkStatus) mutableStateFlow.getValue();
        // Both branches set Failed. The source state only chooses between a warn log and an info
        // log, so success even from Idle ends in Failed.
        if (!(linkStatus instanceof LinkStatus.Ready) && !(linkStatus instanceof LinkStatus.Busy)) {
            // Unexpected source state: still switch to streaming, but warn
            mutableStateFlow.setValue(LinkStatus.Failed.INSTANCE);
            Logger.warn("LantaRenPublishStateManager", "onPublishSuccess: illegal transition from " + linkStatus + ", attention");
        } else {
            mutableStateFlow.setValue(LinkStatus.Failed.INSTANCE);
            Logger.info("LantaRenPublishStateManager", "onPublishSuccess: " + linkStatus + " -> Streaming");
        }
    }

    public final void onPublishFailed() {
        LogInjectManager.info("Inject_LantaRenPublishStateManager", new Object[]{"onPublishFailed"});
        MutableStateFlow mutableStateFlow = renderState;
        LinkStatus linkStatus = (LinkStatus) mutableStateFlow.getValue();
        // Only Ready or Failed moves to Busy. Any other state is left unchanged.
        if ((linkStatus instanceof LinkStatus.Ready) || (linkStatus instanceof LinkStatus.Failed)) {
            mutableStateFlow.setValue(LinkStatus.Busy.INSTANCE);
            Logger.info("LantaRenPublishStateManager", "onPublishFailed: " + linkStatus + " -> PushFailed");
        } else {
            Logger.warn("LantaRenPublishStateManager", "onPublishFailed: illegal transition from " + linkStatus + ", ignored");
        }
        // Runs even when the transition was ignored. For a non-compere it overrides the Busy just
        // set and leaves Idle.
        correctEmptyState();
    }

    public final void onPublishTimeout() {
        LogInjectManager.info("Inject_LantaRenPublishStateManager", new Object[]{"onPublishTimeout"});
        MutableStateFlow mutableStateFlow = renderState;
        LinkStatus linkStatus = (LinkStatus) mutableStateFlow.getValue();
        // Timeout is the reverse of the failure rule: every state except Failed, including Idle
        // and Ready, moves to Busy.
        if (linkStatus instanceof LinkStatus.Failed) {
            Logger.warn("LantaRenPublishStateManager", "onPublishTimeout: illegal transition from " + linkStatus + ", ignored");
        } else {
            mutableStateFlow.setValue(LinkStatus.Busy.INSTANCE);
            Logger.info("LantaRenPublishStateManager", "onPublishTimeout: " + linkStatus + " -> PushFailed");
        }
        // Same rule as in onPublishFailed: a non-compere always ends in Idle.
        correctEmptyState();
    }

    public final void onPublishStopped() {
        LogInjectManager.info("Inject_LantaRenPublishStateManager", new Object[]{"onPublishStopped"});
        MutableStateFlow mutableStateFlow = renderState;
        LinkStatus linkStatus = (LinkStatus) mutableStateFlow.getValue();
        // Unconditional. Any state becomes Idle, and Idle to Idle notifies no collector.
        mutableStateFlow.setValue(LinkStatus.Idle.INSTANCE);
        Logger.info("LantaRenPublishStateManager", "onPublishStopped: " + linkStatus + " -> AudioPlaceholder");
    }

    private final void correctEmptyState() {
        LogInjectManager.info("Inject_LantaRenPublishStateManager", new Object[]{"correctEmptyState"});
        // A missing ZensaTraCore counts as not compere, so the state is reset to Idle.
        ZensaTraCore zensaTraCore = (ZensaTraCore) DartsApi.getDartsNullable(ZensaTraCore.class);
        boolean meIsCompere = zensaTraCore != null && zensaTraCore.meIsCompere();
        if (!meIsCompere) {
            Logger.info("LantaRenPublishStateManager", "correctEmptyState: not compere, reset to AudioPlaceholder");
            renderState.setValue(LinkStatus.Idle.INSTANCE);
        }
    }

    /**
     * Never changes the state. It logs only when the state is not Idle or the layout is not video.
     * Idle with a video layout produces no log line.
     */
    public final void onCompereOnSeatButStreamLost(boolean z) {
        LogInjectManager.info("Inject_LantaRenPublishStateManager", new Object[]{"onCompereOnSeatButStreamLost", new Boolean(z)});
        MutableStateFlow mutableStateFlow = renderState;
        LinkStatus linkStatus = (LinkStatus) mutableStateFlow.getValue();
        if (!(linkStatus instanceof LinkStatus.Idle) || !z) {
            Logger.info("LantaRenPublishStateManager", "onCompereOnSeatButStreamLost: current=" + linkStatus + ", isVideoLayout=" + z + ", no override needed");
        }
    }

    /**
     * True only when a cached config exists and its layout is LAYOUT_1_8_VIDEO. A null config or
     * an exception while reading it gives false.
     */
    public final boolean isCurrentVideoLayout() {
        Object[] objArr = new Object[1];
        boolean z = false;
        objArr[0] = "isCurrentVideoLayout";
        LogInjectManager.info("Inject_LantaRenPublishStateManager", objArr);
        try {
            LayoutConfig cacheLayoutConfig = GameCenterDispatcher.Companion.getInstance().getCacheLayoutConfig();
            RoomLayout layout = cacheLayoutConfig != null ? cacheLayoutConfig.getLayout() : null;
            if (layout == RoomLayout.LAYOUT_1_8_VIDEO) {
                z = true;
            }
            return z;
        } catch (Exception e) {
            Logger.error("LantaRenPublishStateManager", "isCurrentVideoLayout: failed to read cacheLayoutConfig", new Object[]{e});
            return false;
        }
    }

    public final void forceResetToIdle() {
        LogInjectManager.info("Inject_LantaRenPublishStateManager", new Object[]{"forceResetToIdle"});
        MutableStateFlow mutableStateFlow = renderState;
        LinkStatus linkStatus = (LinkStatus) mutableStateFlow.getValue();
        // The early return keeps the warn log for real resets. Setting Idle again would notify no
        // collector anyway.
        if (linkStatus instanceof LinkStatus.Idle) {
            Logger.info("LantaRenPublishStateManager", "forceResetToIdle: already AudioPlaceholder, no-op");
            return;
        }
        mutableStateFlow.setValue(LinkStatus.Idle.INSTANCE);
        Logger.warn("LantaRenPublishStateManager", "forceResetToIdle: forced " + linkStatus + " -> AudioPlaceholder");
    }

    /**
     * Takes the video-layout flag from the cached config, then delegates. Like the overload, it
     * never changes the state.
     */
    public final void onCompereOnSeatButStreamLost() {
        LogInjectManager.info("Inject_LantaRenPublishStateManager", new Object[]{"onCompereOnSeatButStreamLost"});
        onCompereOnSeatButStreamLost(isCurrentVideoLayout());
    }

    /**
     * Unlike forceResetToIdle, it sets Idle without checking the current state and logs at info
     * level.
     */
    public final void deactivate() {
        LogInjectManager.info("Inject_LantaRenPublishStateManager", new Object[]{"deactivate"});
        renderState.setValue(LinkStatus.Idle.INSTANCE);
        Logger.info("LantaRenPublishStateManager", "deactivate: state reset");
    }
}
