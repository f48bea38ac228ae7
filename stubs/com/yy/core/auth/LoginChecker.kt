package com.yy.core.auth

import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.mobile.util.log.Logger

/** Stand-in for the host's login gate: runs the action for a signed-in user only. */
object LoginChecker {
    /** The same gate under the name the flow button calls. */
    @JvmStatic
    fun verifyLogin(action: () -> Unit) = checkLogin(action)

    /** The same gate under the name the "more" menu's seat entry calls. */
    @JvmStatic
    fun loginGuard(action: () -> Unit) = checkLogin(action)

    /** The same gate with the caller's report code (the chat input and game card). */
    @JvmStatic
    fun runWithLogin(action: () -> Unit, from: String) = checkLogin(action)

    @JvmStatic
    fun checkLogin(action: () -> Unit) {
        if (LoginUserHolder.isLogin()) {
            action()
        } else {
            Logger.info("LoginChecker", "not signed in, action dropped (the host would open its login page)")
        }
    }
}
