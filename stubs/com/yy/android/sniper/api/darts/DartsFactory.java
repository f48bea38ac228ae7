package com.yy.android.sniper.api.darts;

import java.util.Map;

/**
 * Stand-in for the host's Darts factory contract, which the plug-in's generated proxies implement.
 */
public interface DartsFactory {
    String getDartsFactoryName();

    Map<Class, Darts> getDartsMap();
}
