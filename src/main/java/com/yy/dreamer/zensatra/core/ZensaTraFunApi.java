/*
 * Declares three boolean feature queries and one description string. The nested class gives static
 * default answers that implementations can call, passing themselves.
 */
package com.yy.dreamer.zensatra.core;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

import org.jetbrains.annotations.NotNull;

public interface ZensaTraFunApi {
    boolean canUpBelmeRio();

    @NotNull
    String getHearWallDesc();

    boolean isSupportOpenCloseMic();

    boolean showGuide();

    /* Default implementations shared by ZensaTraFunApi implementations. */
    public abstract class ZensaTraFunApiDefaults {
        /**
         * Always returns true; the argument is only logged.
         */
        public static boolean defaultIsSupportOpenCloseMic(ZensaTraFunApi $this) {
            LogInjectManager.info("Inject_IZensaTraFunApi$DefaultImpls", new Object[]{"isSupportOpenCloseMic", $this});
            return true;
        }

        /**
         * Always returns false; the argument is only logged.
         */
        public static boolean defaultShowGuide(ZensaTraFunApi $this) {
            LogInjectManager.info("Inject_IZensaTraFunApi$DefaultImpls", new Object[]{"showGuide", $this});
            return false;
        }
    }
}
