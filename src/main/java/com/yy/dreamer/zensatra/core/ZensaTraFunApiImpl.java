/*
 * Implements ZensaTraFunApi with fixed answers, two of them taken from the shared static defaults.
 */
package com.yy.dreamer.zensatra.core;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

public final class ZensaTraFunApiImpl implements ZensaTraFunApi {
    @Override
    public boolean showGuide() {
        LogInjectManager.info("Inject_ZwZensaTraFunApiImpl", new Object[]{"showGuide"});
        // Delegates to the shared default, which returns false.
        return ZensaTraFunApi.ZensaTraFunApiDefaults.defaultShowGuide(this);
    }

    @Override
    public String getHearWallDesc() {
        LogInjectManager.info("Inject_ZwZensaTraFunApiImpl", new Object[]{"getHearWallDesc"});
        // Returns the same fixed string literal on every call.
        return "心动墙";
    }

    @Override
    public boolean isSupportOpenCloseMic() {
        LogInjectManager.info("Inject_ZwZensaTraFunApiImpl", new Object[]{"isSupportOpenCloseMic"});
        // Delegates to the shared default, which returns true.
        return ZensaTraFunApi.ZensaTraFunApiDefaults.defaultIsSupportOpenCloseMic(this);
    }

    @Override
    public boolean canUpBelmeRio() {
        LogInjectManager.info("Inject_ZwZensaTraFunApiImpl", new Object[]{"canUpBelmeRio"});
        // Always returns false; ZensaTraFunApiDefaults has no entry for this method.
        return false;
    }
}
