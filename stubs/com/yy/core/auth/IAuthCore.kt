package com.yy.core.auth

import com.yy.mobile.bizmodel.login.LoginUserHolder
import com.yy.udbauth.AuthSDK

/**
 * Stand-in for the host's sign-in core (looked up through Darts and the service look-up): the
 * signed-in user's web token, and the session ticket of the signed-in user, which the room server
 * stand-in reads as that user.
 */
class IAuthCore {
    fun getWebToken(): String = AuthSDK.getWebToken()

    val ticket: String
        get() = "ticket-" + LoginUserHolder.getUid()
}
