/*
 * Builds a map from service interface classes to Darts entries, each of which hands out one shared
 * implementation object held in a static nested holder class. The constructor calls init, which
 * fills the map once, and getDartsMap returns that same map object rather than a copy. Seven
 * holder classes back eight keys, since ZensaTraCore and MicRequestFactory both resolve to the one
 * ZensaTraCoreImpl. For the two entries built with false as the first Darts argument, init asks
 * for the instance right away. If that instance is a DartsTransfer, init fires its onDartsCreated
 * callback at most once.
 */
package com.yy.android.sniper.apt.darts;

import skillcore.ZensaTraCore;

import ktvcore.KtvRoomCore;

import app.ktv.core.KtvRoomCoreImpl;
import app.ktv.core.ZensaTraUnionDiffApiImpl;

import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.android.sniper.api.darts.DartsTransfer;
import com.yy.dreamer.minigame.seat.data.core.SollaTorDataSource;
import com.yy.dreamer.minigame.seat.data.core.SollaTorImpl;
import com.yy.dreamer.zensatra.core.ZensaTraCoreImpl;
import com.yy.dreamer.zensatra.core.ZensaTraFunApi;
import com.yy.dreamer.zensatra.core.ZensaTraFunApiImpl;
import com.yy.dreamer.zensatra.core.ZensaTraUnionDiffApi;
import com.yy.dreamer.zensatra.live.SeatApi;
import com.yy.dreamer.zensatra.live.LantaRenSeatYypRepo;
import com.yy.dreamer.zensatra.ui.components.menu.MenuDataCore;
import com.yy.dreamer.zensatra.ui.components.menu.PlayBizMenu;
import com.yy.mobile.plugin.fennero.core.room.MicRequestFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class zensatra$$$DartsFactory$$$proxy implements DartsFactory {

    private List<Darts> mDartsList;
    /**
     * Keyed by interface Class with one Darts per interface. It is filled only in init, and
     * callers of getDartsMap share this exact map.
     */
    private Map<Class, Darts> mDartsMap;

    /**
     * Each factory object builds its own map, but the implementations behind every entry are
     * static, so all factory objects hand out the same instances.
     */
    public zensatra$$$DartsFactory$$$proxy() {
        init();
    }

    /**
     * The JVM initializes this nested class only when getKtvRoomCoreImplInstance first reads
     * instance. KtvRoomCoreImpl is therefore built lazily and once, and class-initialization
     * locking makes concurrent first calls see the same object.
     */
    private static class KtvRoomCoreImplDartsInnerInstance {
        private static final KtvRoomCoreImpl instance = new KtvRoomCoreImpl();
    }

    public static KtvRoomCoreImpl getKtvRoomCoreImplInstance() {
        return KtvRoomCoreImplDartsInnerInstance.instance;
    }

    /**
     * Same lazy holder pattern; every holder below gives one instance per class loader.
     */
    private static class ZensaTraUnionDiffApiImplDartsInnerInstance {
        private static final ZensaTraUnionDiffApiImpl instance = new ZensaTraUnionDiffApiImpl();
    }

    public static ZensaTraUnionDiffApiImpl getZensaTraUnionDiffApiImplInstance() {
        return ZensaTraUnionDiffApiImplDartsInnerInstance.instance;
    }

    private static class SollaTorImplDartsInnerInstance {
        private static final SollaTorImpl instance = new SollaTorImpl();
    }

    public static SollaTorImpl getSollaTorImplInstance() {
        return SollaTorImplDartsInnerInstance.instance;
    }

    /**
     * This single ZensaTraCoreImpl is returned for both the ZensaTraCore and MicRequestFactory
     * keys.
     */
    private static class ZensaTraCoreImplDartsInnerInstance {
        private static final ZensaTraCoreImpl instance = new ZensaTraCoreImpl();
    }

    public static ZensaTraCoreImpl getZensaTraCoreImplInstance() {
        return ZensaTraCoreImplDartsInnerInstance.instance;
    }

    private static class ZwZensaTraFunApiImplDartsInnerInstance {
        private static final ZensaTraFunApiImpl instance = new ZensaTraFunApiImpl();
    }

    public static ZensaTraFunApiImpl getZwZensaTraFunApiImplInstance() {
        return ZwZensaTraFunApiImplDartsInnerInstance.instance;
    }

    private static class LantaRenSeatYypRepoDartsInnerInstance {
        private static final LantaRenSeatYypRepo instance = new LantaRenSeatYypRepo();
    }

    public static LantaRenSeatYypRepo getLantaRenSeatYypRepoInstance() {
        return LantaRenSeatYypRepoDartsInnerInstance.instance;
    }

    private static class MenuDataCoreDartsInnerInstance {
        private static final MenuDataCore instance = new MenuDataCore();
    }

    public static MenuDataCore getMenuDataCoreInstance() {
        return MenuDataCoreDartsInnerInstance.instance;
    }

    @Override
    public String getDartsFactoryName() {
        // The returned name matches this class's simple name exactly.
        return "zensatra$$$DartsFactory$$$proxy";
    }

    @Override
    public Map<Class, Darts> getDartsMap() {
        return mDartsMap;
    }

    /**
     * Every key put here is a distinct interface, so no entry overwrites another.
     */
    private void init() {
        mDartsMap = new HashMap<>();
        // Entries built with true are only stored here; init never asks them for their instance.
        Darts comKtvRoomCoreImplMain$Darts = new Darts(true,
                new Darts.InnerClass() {
                    @Override
                    public Object getImplInstance() {
                        return zensatra$$$DartsFactory$$$proxy.getKtvRoomCoreImplInstance();
                    }
                });
        mDartsMap.put(KtvRoomCore.class, comKtvRoomCoreImplMain$Darts);
        Darts appKtvCoreSkiroomunionCain$Darts = new Darts(true,
                new Darts.InnerClass() {
                    @Override
                    public Object getImplInstance() {
                        return zensatra$$$DartsFactory$$$proxy.getZensaTraUnionDiffApiImplInstance();
                    }
                });
        mDartsMap.put(ZensaTraUnionDiffApi.class, appKtvCoreSkiroomunionCain$Darts);
        Darts comYyDreamerMinigameSeatDataCoreGame$Darts = new Darts(true,
                new Darts.InnerClass() {
                    @Override
                    public Object getImplInstance() {
                        return zensatra$$$DartsFactory$$$proxy.getSollaTorImplInstance();
                    }
                });
        mDartsMap.put(SollaTorDataSource.class, comYyDreamerMinigameSeatDataCoreGame$Darts);
        // ZensaTraCore and MicRequestFactory are both backed by the same ZensaTraCoreImpl
        // singleton, so both keys resolve to one object.
        Darts dreamerBaseZensatraCoreZensatra$Darts = new Darts(false,
                new Darts.InnerClass() {
                    @Override
                    public Object getImplInstance() {
                        return zensatra$$$DartsFactory$$$proxy.getZensaTraCoreImplInstance();
                    }
                });
        mDartsMap.put(ZensaTraCore.class, dreamerBaseZensatraCoreZensatra$Darts);
        // Unlike the true entries, this one's instance is requested during construction of the
        // factory, not on first lookup by a caller.
        Object dreamerBaseZensatraCoreZensatra$DartsInstance =
                dreamerBaseZensatraCoreZensatra$Darts.getDartsInstance();
        // Only an instance that implements DartsTransfer gets the creation callback; any other
        // object is left as is.
        if (dreamerBaseZensatraCoreZensatra$DartsInstance != null &&
                dreamerBaseZensatraCoreZensatra$DartsInstance instanceof DartsTransfer) {
            DartsTransfer dartsTransfer = (DartsTransfer) dreamerBaseZensatraCoreZensatra$DartsInstance;
            // compareAndSet(false, true) succeeds only for the first caller that sees false. In
            // the first pass it flips the flag and calls onDartsCreated; when the
            // MicRequestFactory entry reaches the same object, the call returns false and the
            // callback is skipped.
            if (dartsTransfer.state.compareAndSet(false, true)) {
                dartsTransfer.onDartsCreated();
            }
        }
        // Same ZensaTraCoreImpl as the ZensaTraCore entry above. The check that follows does not
        // call onDartsCreated again once the flag is set.
        Darts comGarvaToPluginFenneroCoreRoomMainI$Darts = new Darts(false,
                new Darts.InnerClass() {
                    @Override
                    public Object getImplInstance() {
                        return zensatra$$$DartsFactory$$$proxy.getZensaTraCoreImplInstance();
                    }
                });
        mDartsMap.put(MicRequestFactory.class, comGarvaToPluginFenneroCoreRoomMainI$Darts);
        Object comGarvaToPluginFenneroCoreRoomMainI$DartsInstance =
                comGarvaToPluginFenneroCoreRoomMainI$Darts.getDartsInstance();
        if (comGarvaToPluginFenneroCoreRoomMainI$DartsInstance != null &&
                comGarvaToPluginFenneroCoreRoomMainI$DartsInstance instanceof DartsTransfer) {
            DartsTransfer dartsTransfer = (DartsTransfer) comGarvaToPluginFenneroCoreRoomMainI$DartsInstance;
            if (dartsTransfer.state.compareAndSet(false, true)) {
                dartsTransfer.onDartsCreated();
            }
        }
        // The ZensaTraFunApi key is backed by ZensaTraFunApiImpl and is stored without being
        // fetched.
        Darts comYyDreamerZensatraCoreZensatra$Darts = new Darts(true,
                new Darts.InnerClass() {
                    @Override
                    public Object getImplInstance() {
                        return zensatra$$$DartsFactory$$$proxy.getZwZensaTraFunApiImplInstance();
                    }
                });
        mDartsMap.put(ZensaTraFunApi.class, comYyDreamerZensatraCoreZensatra$Darts);
        Darts comYyDreamerZensatraLiveSeatapi$Darts = new Darts(true,
                new Darts.InnerClass() {
                    @Override
                    public Object getImplInstance() {
                        return zensatra$$$DartsFactory$$$proxy.getLantaRenSeatYypRepoInstance();
                    }
                });
        // SeatApi is served by LantaRenSeatYypRepo.
        mDartsMap.put(SeatApi.class, comYyDreamerZensatraLiveSeatapi$Darts);
        // The PlayBizMenu key is served by the MenuDataCore singleton.
        Darts comYyDreamerZensatraUiComponentsMenuZensatra$Darts = new Darts(true,
                new Darts.InnerClass() {
                    @Override
                    public Object getImplInstance() {
                        return zensatra$$$DartsFactory$$$proxy.getMenuDataCoreInstance();
                    }
                });
        mDartsMap.put(PlayBizMenu.class, comYyDreamerZensatraUiComponentsMenuZensatra$Darts);
    }
}
