package com.yy.android.sniper.apt.darts;

import app.zensatra.api.ZensaTraApi;

import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.dreamer.plugin.dreamerbaseroom.template.ZensaTraApiImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps ZensaTraApi to its implementation for Darts lookup. The map is filled once, in the
 * constructor.
 */
public final class dreamerbaseroom$$$DartsFactory$$$proxy implements DartsFactory {

    private List<Darts> mDartsList;
    private Map<Class, Darts> mDartsMap;

    public dreamerbaseroom$$$DartsFactory$$$proxy() {
        init();
    }

    /**
     * The holder class defers creating ZensaTraApiImpl until first access. Class initialization
     * makes the creation thread-safe and yields one shared instance.
     */
    private static class ZwFunApiImplDartsInnerInstance {
        private static final ZensaTraApiImpl instance = new ZensaTraApiImpl();
    }

    public static ZensaTraApiImpl getZwFunApiImplInstance() {
        return ZwFunApiImplDartsInnerInstance.instance;
    }

    @Override
    public String getDartsFactoryName() {
        return "dreamerbaseroom$$$DartsFactory$$$proxy";
    }

    @Override
    public Map<Class, Darts> getDartsMap() {
        return mDartsMap;
    }

    private void init() {
        mDartsMap = new HashMap<>();
        Darts dreamerbaseroomZensatraCoreSkillroomapi$Darts = new Darts(true,
                new Darts.InnerClass() {
                    @Override
                    public Object getImplInstance() {
                        // Returns the same singleton on every call, so every lookup of
                        // ZensaTraApi sees one object.
                        return dreamerbaseroom$$$DartsFactory$$$proxy.getZwFunApiImplInstance();
                    }
                });
        mDartsMap.put(ZensaTraApi.class, dreamerbaseroomZensatraCoreSkillroomapi$Darts);
    }
}
