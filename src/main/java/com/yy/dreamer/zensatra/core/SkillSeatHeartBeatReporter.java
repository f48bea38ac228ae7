/*
 * Supplies the values that a channel mic-queue heartbeat report reads: whether a touch happened
 * since the last read, the virtual mic volume, and whether reporting is on.
 * checkStateToReportLogin uses the user's room role to decide whether reporting runs. startReport
 * and stopReport attach this object to TouchEventBus as a touch handler and to VoiceChangerService
 * as a mic-state listener, or detach it, and set the volatile reporting flag that needReport
 * returns. onPointDown and getAction share hasPointDown as a flag that is set and then consumed.
 */
package com.yy.dreamer.zensatra.core;

import micreport.VoiceChangerService;

import micreport.ChannelMicQueueManager;

import mic.MicService;

import servicelocator.ServiceLocator;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.mobile.plugin.fennero.core.ITemplateManager;
import com.yy.mobile.util.log.Logger;

import mobile.yy.com.toucheventbus.TouchEventBus;

import skillcore.ZensaTraCore;

public final class SkillSeatHeartBeatReporter implements ChannelMicQueueManager {

    private volatile boolean reporting;
    private final String tag = "SkillSeatHartBeatReporter";
    private boolean hasPointDown;

    /**
     * Returns whether a touch happened since the previous call and clears the flag, so several
     * touches between two reads count as one.
     */
    private final boolean getHasPointDownAndReset() {
        LogInjectManager.info("Inject_SkillSeatHartBeatReporter", new Object[]{"getHasPointDownAndReset"});
        boolean temp = this.hasPointDown;
        this.hasPointDown = false;
        return temp;
    }

    private final void startReport() {
        LogInjectManager.info("Inject_SkillSeatHartBeatReporter", new Object[]{"startReport"});
        // Repeated calls do nothing after the first, so register and addMicStateListener are not
        // called again on each state check.
        if (this.reporting) {
            return;
        }
        Logger.i(this.tag, "startReport");
        TouchEventBus.get(ClickRoomTouchEventHandler.class).register(this);
        this.reporting = true;
        VoiceChangerService.INSTANCE.addMicStateListener(this);
    }

    /**
     * Returns with no change when ZensaTraCore is not available. Otherwise it starts reporting if
     * the template is UGC or the user is compere, seated or on the seat wait list, and stops it in
     * every other case.
     */
    public final void checkStateToReportLogin() {
        LogInjectManager.info("Inject_SkillSeatHartBeatReporter", new Object[]{"checkStateToReportLogin"});
        ZensaTraCore zensaTraCore = ServiceLocator.get(ZensaTraCore.class);
        if (zensaTraCore == null) {
            return;
        }
        ITemplateManager iTemplateManager = DartsApi.getDartsNullable(ITemplateManager.class);
        boolean z = iTemplateManager != null && iTemplateManager.isUGC();
        if (z || zensaTraCore.meIsCompere() || zensaTraCore.meInSeat() || zensaTraCore.meInSeatWaitList()) {
            Logger.i(this.tag, "isUGC:" + z + ", meIsCompere:" + zensaTraCore.meIsCompere() + ", meInSeat:" + zensaTraCore.meInSeat() + ", meInSeatWaitList:" + zensaTraCore.meInSeatWaitList() + ", report heart beat");
            startReport();
            return;
        }
        stopReport();
    }

    public final void onPointDown() {
        LogInjectManager.info("Inject_SkillSeatHartBeatReporter", new Object[]{"onPointDown$zensatra_zwRelease"});
        Logger.d(this.tag, "hasPointDown:" + this.hasPointDown);
        this.hasPointDown = true;
    }

    /**
     * The reporting flag does not guard this method, so it unregisters and removes the listener
     * even if reporting never started; an unregister exception is logged and the flag is still
     * cleared.
     */
    public final void stopReport() {
        LogInjectManager.info("Inject_SkillSeatHartBeatReporter", new Object[]{"stopReport"});
        Logger.i(this.tag, "stopReport");
        try {
            TouchEventBus.get(ClickRoomTouchEventHandler.class).unregister(this);
        } catch (Exception e) {
            Logger.e(this.tag, "stopReport onError", e, new Object[0]);
        }
        this.reporting = false;
        VoiceChangerService.INSTANCE.removeMicStateListener(this);
    }

    public SkillSeatHeartBeatReporter() {
    }

    @Override
    public Integer getAction() {
        LogInjectManager.info("Inject_SkillSeatHartBeatReporter", new Object[]{"getAction"});
        // Example: two touches and then a call give 1; a second call with no new touch gives 0.
        return getHasPointDownAndReset() ? 1 : 0;
    }

    @Override
    public Integer getVolume() {
        LogInjectManager.info("Inject_SkillSeatHartBeatReporter", new Object[]{"getVolume"});
        MicService micService = DartsApi.getDartsNullable(MicService.class);
        // Gives -1 when no MicService is available.
        return Integer.valueOf(micService == null ? -1 : micService.getVirtualMicVolume());
    }

    @Override
    public boolean needReport() {
        LogInjectManager.info("Inject_SkillSeatHartBeatReporter", new Object[]{"needReport"});
        return this.reporting;
    }
}
