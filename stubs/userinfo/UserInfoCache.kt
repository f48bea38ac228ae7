package userinfo

/** Stand-in for the host's user-info cache under the other name the PC compat component uses. */
typealias UserInfoCache = user.UserInfoCache
