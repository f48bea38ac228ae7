package com.yy.mobile.dreamer.baseapi.common;

/**
 * Stand-in for the host's flavour switch: the flavour this host app was built as, and whether it
 * is the union (third-party) build.
 */
public final class MaskUtil {
    private static volatile MaskType maskType = MaskType.DEFAULT;

    private MaskUtil() {
    }

    private static volatile boolean proGuardEnable;

    /** Whether this is the union (third-party app) build, whose seats come from the union SDK. */
    public static boolean isProGuardEnable() {
        return proGuardEnable;
    }

    public static void setProGuardEnable(boolean enable) {
        proGuardEnable = enable;
    }

    /** Whether the app runs masked as the union build (the template's union manager). */
    public static boolean isMaskEnabled() {
        return proGuardEnable;
    }

    /** The same flavour under the name the float buttons read it by. */
    public static MaskType currentMask() {
        return maskType;
    }

    public static MaskType getMaskType() {
        return maskType;
    }

    /** The host's side: the flavour it was built as. */
    public static void setMaskType(MaskType type) {
        maskType = type;
    }

}
