package com.yy.core.auth

import com.yy.udbauth.AuthSDK

/** Stand-in for the host's sign-in core (looked up through Darts): the signed-in user's web token. */
class IAuthCore {
    fun getWebToken(): String = AuthSDK.getWebToken()
}
