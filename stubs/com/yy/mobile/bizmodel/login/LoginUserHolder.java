package com.yy.mobile.bizmodel.login;

/**
 * Stand-in for the host app's sign-in holder: the user that the host (the start or a test) signed
 * in, as the app would after its own log-in; uid 0 while nobody is signed in.
 */
public final class LoginUserHolder {
    public static volatile long uid;

    private LoginUserHolder() {
    }

    /** The host's side: called once its own log-in has succeeded, or with 0 on log-out. */
    public static void signIn(long signedInUid) {
        uid = signedInUid;
    }

    public static long getUid() {
        return uid;
    }

    public static long getUserId() {
        return uid;
    }

    public static long getLoginUid() {
        return uid;
    }

    public static long getCurrentUid() {
        return uid;
    }

    public static long currentUid() {
        return uid;
    }

    public static boolean isLogin() {
        return uid != 0;
    }

    public static boolean isLoggedIn() {
        return uid != 0;
    }

    public static boolean isMyselfLogin() {
        return uid != 0;
    }
}
