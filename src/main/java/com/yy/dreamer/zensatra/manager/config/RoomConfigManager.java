/*
 * Pulls the room kick-out configuration once. init logs and calls pullRoomKickConfig, which
 * fetches RoomKickOutConfig through Publess on the IO scheduler with a 10-second timeout. The
 * result is delivered on the Android main thread, where it is marked and logged. Errors, including
 * a timeout, go to the RxUtils error consumer tagged RoomConfigManager.
 */
package com.yy.dreamer.zensatra.manager.config;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.example.configcenter.Publess;
import com.yy.mobile.util.RxUtils;
import com.yy.mobile.util.log.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 初始化房间配置
 */
public final class RoomConfigManager {
    /**
     * This is the only instance, because the constructor is private; it keeps no state besides
     * itself.
     */
    public final static RoomConfigManager instance = new RoomConfigManager();

    private RoomConfigManager() {
    }

    public final void init() {
        LogInjectManager.info("Inject_RoomConfigManager", new Object[]{"init"});
        pullRoomKickConfig();
    }

    private final void pullRoomKickConfig() {
        LogInjectManager.info("Inject_RoomConfigManager", new Object[]{"pullRoomKickConfig"});
        Publess.of(RoomKickOutConfig.class).pull()
                .timeout(10L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    RoomKickOutConfig config = o;
                    LogInjectManager.info("Inject_RoomConfigManager",
                            new Object[]{"pullRoomKickConfig$lambda-0", config});
                    // mark runs on the main thread, only after a successful pull.
                    config.mark();
                    Logger.info(
                            "RoomConfigManager",
                            config.toString()
                    );
                }, RxUtils.errorConsumer("RoomConfigManager"));
    }
}
