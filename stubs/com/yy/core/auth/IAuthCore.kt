package com.yy.core.auth

import com.yy.mobile.bizmodel.login.LoginUserHolder

/**
 * Stand-in for the host's sign-in service (registered with the service look-up): the session
 * ticket of the signed-in user, which the room server stand-in reads as that user.
 */
class IAuthCore {
    val ticket: String
        get() = "ticket-" + LoginUserHolder.getUid()
}
