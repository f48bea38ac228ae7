package com.yy.mobile.plugin.fennero.core.media.interceptor

/** Stand-in for the host's base of the mic-permission check steps. */
abstract class PermissionCheckInterceptor : Interceptor
