/*
 * Loads the room kick-out configuration when init is called: it logs, asks Publess for
 * RoomKickOutConfig and hands the pulled value to handleKickConfig. The manager holds no state and
 * is a single eager instance reached through instance.
 */
package com.yy.dreamer.zensatra.manager.config;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;
import com.example.configcenter.Publess;
import com.yy.mobile.util.ErrorConsumers;
import com.yy.mobile.util.log.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public final class RoomKickOutConfigManager {
    public static final RoomKickOutConfigManager instance;

    static {
        instance = new RoomKickOutConfigManager();
    }

    private RoomKickOutConfigManager() {
    }

    /**
     * The pull runs on the io scheduler, and its result or error is delivered on the Android main
     * thread, so handleKickConfig runs there. A pull that takes longer than 10 seconds fails with
     * a timeout and goes to the error consumer instead.
     */
    private final void pullRoomKickConfig() {
        LogInjectManager.info("Inject_RoomConfigManager", new Object[]{"pullRoomKickConfig"});
        Publess.of(RoomKickOutConfig.class)
                .pull()
                .timeout(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((value) -> {
                    RoomKickOutConfigManager.handleKickConfig(value);
                }, ErrorConsumers.create("RoomConfigManager"));
    }

    private static final void handleKickConfig(RoomKickOutConfig config) {
        LogInjectManager.info("Inject_RoomConfigManager", new Object[]{"pullRoomKickConfig$lambda-0", config});
        // mark is called before the debug log, so the config is marked even if logging output is
        // off.
        config.mark();
        Logger.debug("RoomConfigManager", config.toString());
    }

    /**
     * Each call starts a new pull; nothing here stops repeated pulls.
     */
    public final void init() {
        LogInjectManager.info("Inject_RoomConfigManager", new Object[]{"init"});
        this.pullRoomKickConfig();
    }
}
